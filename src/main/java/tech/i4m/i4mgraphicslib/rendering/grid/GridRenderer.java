/*
 * Draws the grid as GL_LINES from static buffers uploaded once from GridModel in the constructor.
 * Each frame it multiplies the view-projection matrix by the model's matrix, so the controller's
 * position and scale move the fixed geometry without a re-upload. From the interleaved buffer it
 * binds a two-float position and a one-float alpha, which goes to the shader's colour attribute.
 */
package tech.i4m.i4mgraphicslib.rendering.grid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import tech.i4m.i4mgraphicslib.rendering.common.GlGridShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

public class GridRenderer {
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;
    private static final int COLOUR_ELEMENTS_PER_VERTEX = 1;
    /**
     * 12 bytes per vertex: x, y and alpha at 4 bytes each, matching GridModel's three floats per
     * vertex.
     */
    private static final int STRIDE = 4 * (POSITION_ELEMENTS_PER_VERTEX + COLOUR_ELEMENTS_PER_VERTEX);
    private final GridModel model;
    private final GlGridShader shader;
    private final GlVertexBuffer vertexBuffer;
    private final GlIndexBuffer indexBuffer;

    public GridRenderer(GlGridShader shader, GridModel model) {
        this.shader = shader;
        this.model = model;

        vertexBuffer = GlVertexBuffer.asStaticBuffer(model.getVertices());
        indexBuffer = GlIndexBuffer.asStaticBuffer(model.getIndices());
    }

    public void draw(float[] viewProjectionMatrix) {
        shader.use();

        // Lines are 1 pixel wide, thinner than the drawbar's 5.
        GLES20.glLineWidth(1);

        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());
        vertexBuffer.bind();
        // The position attribute reads the first two floats of each 12-byte vertex.
        GLES20.glVertexAttribPointer(
                shader.getPositionHandle(),
                POSITION_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                STRIDE, 0
        );

        float[] mvpMatrix = new float[16];
        // Multiplying view-projection by the model matrix applies the model's position and scale
        // to the vertices first.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, model.getModelMatrix(), 0);

        GLES20.glUniformMatrix4fv(
                shader.getMvpMatrixHandle(),
                1,
                false,
                mvpMatrix,
                0
        );

        GLES20.glEnableVertexAttribArray(shader.getColourHandle());
        // Alpha starts 8 bytes into each vertex, after x and y.
        GLES20.glVertexAttribPointer(
                shader.getColourHandle(),
                COLOUR_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                STRIDE, 4 * POSITION_ELEMENTS_PER_VERTEX
        );

        indexBuffer.bind();
        GLES20.glDrawElements(
                GLES20.GL_LINES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_SHORT,
                0
        );
    }
}
