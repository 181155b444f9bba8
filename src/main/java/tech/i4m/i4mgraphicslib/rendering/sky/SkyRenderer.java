/*
 * Draws the sky as a solid-colour rectangle, built from two indexed triangles through a shared
 * shader. The vertices come from the sky model and are already in clip space, so an identity
 * matrix is sent as the MVP. Vertex data is copied to the GPU buffer only when the model reports
 * it dirty, and then the flag is cleared.
 */
package tech.i4m.i4mgraphicslib.rendering.sky;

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

public class SkyRenderer {
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;
    private static final float[] IDENTITY_MATRIX = new float[16];
    private final GlCommonShader shader;
    private static final float[] LIGHT_BLUE_RGBA = {0.53f, 0.8f, 0.92f, 1.0f};
    private final SkyModel model;
    private final GlVertexBuffer vertexBuffer;
    private final GlIndexBuffer indexBuffer;
    /**
     * Client-side staging buffer that is refilled from the model's array before each upload.
     */
    private final FloatBuffer vertices;

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    public SkyRenderer(GlCommonShader shader, SkyModel model) {
        this.shader = shader;
        this.model = model;
        vertexBuffer = GlVertexBuffer.asDynamicBuffer(model.getVertices().length);
        // The indices split the quad into top-left, bottom-left, bottom-right and top-left,
        // bottom-right, top-right.
        indexBuffer = GlIndexBuffer.asStaticBuffer(new short[] {0, 1, 2, 0, 2, 3});
        vertices = BufferUtils.createFloatBuffer(model.getVertices().length);
    }

    public void draw() {
        // Returning here leaves the dirty flag set while the sky is hidden, so the first visible
        // frame still uploads the latest vertices.
        if (!model.isVisible()) return;

        shader.use();
        glEnableVertexAttribArray(shader.getPositionHandle());

        // Upload vertex data only when the model has changed
        vertexBuffer.bind();
        if (model.isDirty()) {
            ((Buffer) vertices.put(model.getVertices())).flip();
            glBufferSubData(
                    GL_ARRAY_BUFFER,
                    0,
                    vertices.capacity() * Float.BYTES,
                    vertices
            );
            model.clearDirty();
        }
        // Stride 0 and offset 0 read tightly packed x,y pairs from the bound vertex buffer.
        glVertexAttribPointer(shader.getPositionHandle(), POSITION_ELEMENTS_PER_VERTEX, GL_FLOAT, false, 0, 0);

        // Uniform colour (in the shader)
        glUniform4fv(shader.getColourHandle(), 1, LIGHT_BLUE_RGBA, 0);

        // Identity matrix: vertices are already in clip space
        glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, IDENTITY_MATRIX, 0);

        // Draw
        indexBuffer.bind();
        glDrawElements(GL_TRIANGLES, indexBuffer.getCount(), GL_UNSIGNED_SHORT, 0);
    }
}
