/*
 * Draws a QuadModel as two indexed triangles with the model's own colour and transform. A dynamic
 * GL vertex buffer for eight floats is created once. On each draw of a visible model, the shader
 * is selected and the corners are re-uploaded only if the model is dirty. The colour and the
 * view-projection times model matrix are then set as uniforms before the draw.
 */
package tech.i4m.i4mgraphicslib.rendering.quad;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;
import static android.opengl.GLES20.glBufferSubData;
import static android.opengl.GLES20.glDrawElements;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform4fv;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

public class QuadRenderer {

    private final GlCommonShader shader;
    private final QuadModel model;

    private final static int POSITION_ELEMENTS_PER_VERTEX = 2;

    public static final int VERTICES_COUNT = 8;
    private final FloatBuffer vertices = BufferUtils.createFloatBuffer(VERTICES_COUNT);

    private final GlVertexBuffer vertexBuffer;
    private final GlIndexBuffer indexBuffer;

    public QuadRenderer(GlCommonShader shader, QuadModel model) {
        this.shader = shader;
        this.model = model;

        vertexBuffer = GlVertexBuffer.asDynamicBuffer(VERTICES_COUNT);
        // Two triangles share the diagonal from corner 0 to corner 2. With corners in bottom-left,
        // top-left, top-right, bottom-right order, this gives bl-tl-tr and bl-br-tr.
        indexBuffer = GlIndexBuffer.asStaticBuffer(new short[]{0, 1, 2, 0, 3, 2});
    }

    public void draw(float[] viewProjectionMatrix) {
        if (!model.isVisible())
            return;

        shader.use();

        glEnableVertexAttribArray(shader.getPositionHandle());

        // Must come before glBufferSubData, which writes into whichever buffer is bound to
        // GL_ARRAY_BUFFER.
        vertexBuffer.bind();

        if (model.isDirty()) {
            ((Buffer) vertices.put(model.getVertices())).flip();
            // Replaces the whole buffer from offset 0: 8 floats × 4 bytes = 32 bytes.
            glBufferSubData(GL_ARRAY_BUFFER, 0, vertices.capacity() * Float.BYTES, vertices);
            model.clearDirty();
        }
        glVertexAttribPointer(shader.getPositionHandle(), POSITION_ELEMENTS_PER_VERTEX, GL_FLOAT, false, 0, 0);

        glUniform4fv(shader.getColourHandle(), 1, model.getColour().asFloatRGBA(), 0);

        float[] mvpMatrix = new float[16];
        // MVP = viewProjection × model, so the model's position and rotation are applied on every
        // draw without touching the vertex data.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, model.getModelMatrix(), 0);
        glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, mvpMatrix, 0);

        indexBuffer.bind();
        glDrawElements(GL_TRIANGLES, indexBuffer.getCount(), GL_UNSIGNED_SHORT, 0);
    }
}
