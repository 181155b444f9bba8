package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models a drawbar. The vertices are uploaded again on every draw
 * because they can be replaced at any time through setVertices.
 */
public class I4mModelDrawbar extends I4mOpenGLModel {

    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    /**
     * Two line segments of two x,y points each, so 8 floats.
     */
    private float[] vertices = new float[8];

    private static final float[] COLOUR_RGBA = {0, 0, 0, 1};

    public I4mModelDrawbar(I4mOpenGLShader shader) {
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(
                new short[] {0, 1, 2, 3}
        );
        this.vertexBuffer = GlVertexBuffer.asDynamicBuffer(
                vertices.length
        );
        this.shader = shader;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {

        // Select OpenGL Program to use.
        int program = shader.getProgram();
        GLES20.glUseProgram(program);

        GLES20.glLineWidth(5);

        // Get attribute handle.
        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");

        // Enable generic vertex attribute array.
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Prepare the OpenGL coordinate data for processing.
        vertexBuffer.bind();
        FloatBuffer floatBuffer = BufferUtils.floatArrayToFloatBuffer(vertices);
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER,
                0,
                floatBuffer.capacity() * 4,
                floatBuffer
        );

        GLES20.glVertexAttribPointer(
                positionHandle,
                POSITION_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                0,
                0
        );

        // Prepare colour.
        int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        GLES20.glUniform4fv(colorHandle, 1, COLOUR_RGBA, 0);

        // Apply the projection and view transformation.
        int mvpMatrixHandle =
                GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(
                mvpMatrixHandle,
                1,
                false,
                viewProjectionMatrix,
                0
        );

        // Now that the vertices are set up, get ready to draw.
        indexBuffer.bind();
        // GL_LINES draws indices 0-1 and 2-3 as two separate segments.
        GLES20.glDrawElements(
                GLES20.GL_LINES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_SHORT,
                0
        );

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * Keeps a reference to the caller's array, not a copy, so later changes to it show up in the
     * next draw.
     */
    public void setVertices(float[] vertices) {

        // Ignore vertex arrays that do not match the size of the buffer.
        if (vertices.length != this.vertices.length) {
            return;
        }

        this.vertices = vertices;
    }
}
