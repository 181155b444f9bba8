/*
 * Draws the machine as one orange triangle and provides drawShape, the routine every one-colour
 * model uses. drawShape binds the model's shader, uploads the combined matrix and the colour,
 * points vPosition at the model's vertex buffer and draws its indices.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models the machine: an arrow about 5 m long, pointing along +x at rotation 0, placed at
 * the machine's GPS position by its transform.
 */
public class I4mModelMachine extends I4mOpenGLModel {

    /**
     * Two floats, x and y, per vertex, to match the vec2 vPosition attribute of the basic shader.
     */
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    /**
     * In GL world units (degrees of latitude): tip ahead, two rear corners behind.
     */
    private static final float[] VERTICES = {
            0.00003f, 0f,
            -0.00002f, 0.00002f,
            -0.00002f, -0.00002f
    };

    /**
     * One triangle over the three vertices; drawShape draws indexBuffer.getCount() indices.
     */
    private static final short[] INDICES = {0, 1, 2};

    private static final float[] COLOUR_RGBA = {1f, 0.5f, 0f, 1f};

    private final I4mOpenGLTransform transform = new I4mOpenGLTransform();

    public I4mModelMachine(I4mOpenGLShader shader) {
        this.shader = shader;
        this.vertexBuffer = GlVertexBuffer.asStaticBuffer(VERTICES);
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(INDICES);
    }

    public I4mOpenGLTransform getTransform() {
        return transform;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {
        drawShape(this, transform, COLOUR_RGBA, viewProjectionMatrix);
    }

    /**
     * Draws a model's triangles in one colour, moved by its transform. Shared with the halo and
     * look-ahead models.
     */
    static void drawShape(I4mOpenGLModel model, I4mOpenGLTransform transform, float[] colour, float[] viewProjectionMatrix) {
        int program = model.shader.getProgram();
        GLES20.glUseProgram(program);

        float[] mvpMatrix = new float[16];
        // Projection-view times model puts the model transform first, so vertices are placed in
        // the world before the camera acts on them.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, transform.getModelMatrix(), 0);
        int mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        // In GLES 2.0 transpose must be false; android.opengl.Matrix arrays are already
        // column-major.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        GLES20.glUniform4fv(colorHandle, 1, colour, 0);

        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // The buffer has to be bound before glVertexAttribPointer, because its last argument, 0,
        // is then read as an offset into that buffer.
        model.vertexBuffer.bind();
        GLES20.glVertexAttribPointer(positionHandle, POSITION_ELEMENTS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);

        model.indexBuffer.bind();
        // GL_UNSIGNED_SHORT matches the short[] index arrays, which caps a model at 65,536
        // addressable vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.indexBuffer.getCount(), GLES20.GL_UNSIGNED_SHORT, 0);

        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
