package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models the coverage map, i.e. the area of a field that has
 * already been covered.
 */
public class I4mModelCoverageMap extends I4mOpenGLModel {

    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    /**
     * Alpha 0.5 makes the coverage translucent, but only if blending is enabled elsewhere.
     */
    private static final float[] COLOUR_RGBA = {0, 0.706f, 1, 0.5f};

    private final int vertexBufferCount;

    private final int indexBufferCount;

    /**
     * Create a coverage map.
     * @param shader The I4mOpenGLShader to use.
     * @param vertexBufferCount Capacity of the vertex buffer, in floats.
     * @param indexBufferCount Capacity of the index buffer, in indices.
     */
    public I4mModelCoverageMap(
            I4mOpenGLShader shader,
            int vertexBufferCount,
            int indexBufferCount
    ) {
        this.shader = shader;
        this.vertexBufferCount = vertexBufferCount;
        this.indexBufferCount = indexBufferCount;
        vertexBuffer = GlVertexBuffer.asDynamicBuffer(vertexBufferCount);
        // Int indices, 4 bytes each, in the same way as the 4 bytes per int used in
        // updateBuffers.
        indexBuffer = GlIndexBuffer.asDynamicBuffer(
                indexBufferCount,
                GlIndexBuffer.IndexType.INT
        );
    }

    /**
     * Synchronized so that a draw is not interleaved with other synchronized calls on this model.
     */
    @Override
    public synchronized void draw(float[] viewProjectionMatrix) {

        // Select OpenGL Program to use.
        int program = shader.getProgram();
        GLES20.glUseProgram(program);

        // Prepare colour.
        int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        GLES20.glUniform4fv(colorHandle, 1, COLOUR_RGBA, 0);

        // Apply the projection and view transformation.
        int vPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(vPMatrixHandle, 1, false, viewProjectionMatrix, 0);

        // Get attribute handle.
        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");

        // Enable generic vertex attribute array.
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Prepare the OpenGL coordinate data for processing.
        vertexBuffer.bind();

        GLES20.glVertexAttribPointer(
                positionHandle,
                POSITION_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                0,
                0
        );

        // Now that the vertices are set up, get ready to draw.
        indexBuffer.bind();
        // Draws the whole capacity, not just the filled part. Unwritten slots are drawn from
        // whatever the buffer holds there.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_INT,
                0
        );
        // Unbinding stops later buffer calls from writing into these buffers.
        vertexBuffer.unbind();
        indexBuffer.unbind();

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * Offsets are counted in elements (floats and ints), not bytes. The data is silently dropped
     * when either buffer would overflow. Must run on the GL thread.
     */
    public void updateBuffers(
            I4mGLMesh newMesh,
            int vertexBufferOffset,
            int indexBufferOffset
    ) {

        // Do not attempt to update the buffers if they have insufficient
        // capacity.
        int newVerticesCount = newMesh.getVertices().length;
        if ((newVerticesCount + vertexBufferOffset) <= vertexBufferCount) {

            int newIndicesCount = newMesh.getIndices().length;
            if ((newIndicesCount + indexBufferOffset) <= indexBufferCount) {

                vertexBuffer.bind();
                FloatBuffer floatBuffer = BufferUtils.floatArrayToFloatBuffer(
                        newMesh.getVertices()
                );
                GLES20.glBufferSubData(
                        GLES20.GL_ARRAY_BUFFER,
                        vertexBufferOffset * 4, // note, 4 bytes in a float
                        floatBuffer.capacity() * 4,
                        floatBuffer
                );

                indexBuffer.bind();
                IntBuffer intBuffer = BufferUtils.intArrayToIntBuffer(
                        newMesh.getIndices()
                );
                GLES20.glBufferSubData(
                        GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        indexBufferOffset * 4, // note, 4 bytes in an int
                        intBuffer.capacity() * 4,
                        intBuffer
                );
            }
        }
    }
}
