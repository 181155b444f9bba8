package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models one zone of a prescription map, drawn in a single colour.
 */
public class I4mGLModelPrescriptionMapZone extends I4mOpenGLModel {

    /**
     * Vertices are x,y pairs only, with no z.
     */
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    /**
     * Sent as a single vec4 uniform, so it must hold at least 4 floats.
     */
    private final float[] colour; // RGBA

    public I4mGLModelPrescriptionMapZone(
            I4mOpenGLShader shader,
            float[] vertices,
            int[] indices,
            float[] colour
    ) {
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(indices);
        this.vertexBuffer = GlVertexBuffer.asStaticBuffer(vertices);
        this.shader = shader;
        this.colour = colour;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {

        // Select OpenGL Program to use.
        int program = shader.getProgram();
        GLES20.glUseProgram(program);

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

        // Prepare colour.
        int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        GLES20.glUniform4fv(colorHandle, 1, colour, 0);

        // Apply the projection and view transformation.
        int vPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(vPMatrixHandle, 1, false, viewProjectionMatrix, 0);

        // Now that the vertices are set up, get ready to draw.
        indexBuffer.bind();
        // The index type is unsigned int, which matches the int[] indices supplied.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_INT,
                0
        );

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
