/*
 * Draws one CoverageModel as half-transparent light blue triangles and keeps the GPU vertex and
 * index buffers in step with the model by uploading only its dirty ranges during each draw.
 * Pending ranges are copied into reusable staging buffers and sent with glBufferSubData. They are
 * then cleared on the model, and the index buffer is drawn.
 */
package tech.i4m.i4mgraphicslib.coverage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

public class CoverageRenderer {
    /**
     * Vertices are x,y pairs, so the vertex array holds two floats per vertex.
     */
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    // coverage colour is light blue
    private static final float[] LIGHT_BLUE_RGBA = new float[]{0.0f, 0.706f, 1.0f, 0.5f};

    private final CoverageModel model;
    private final GlVertexBuffer vertexBuffer;
    private final GlIndexBuffer indexBuffer;
    private final GlCommonShader shader;

    private FloatBuffer dirtyVertices = BufferUtils.createFloatBuffer(0);
    private IntBuffer dirtyIndices = BufferUtils.createIntBuffer(0);

    public CoverageRenderer(GlCommonShader shader, CoverageModel model) {
        this.shader = shader;
        this.model = model;
        // GPU buffers are sized from the model's array lengths at construction.
        this.vertexBuffer = GlVertexBuffer.asDynamicBuffer(model.getVertices().length);
        this.indexBuffer = GlIndexBuffer.asDynamicBuffer(model.getIndices().length, GlIndexBuffer.IndexType.INT);
    }

    public void draw(float[] viewProjectionMatrix) {
        // While the model is hidden, nothing is uploaded and clearDirty is not reached, so dirty
        // ranges keep accumulating until the next visible draw.
        if (!model.isVisible()) {
            return;
        }

        // shader program
        shader.use();
        GLES20.glUniform4fv(shader.getColourHandle(), 1, LIGHT_BLUE_RGBA, 0);
        GLES20.glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, viewProjectionMatrix, 0);

        // vertex buffer object
        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());
        vertexBuffer.bind();
        // The final 0 is a byte offset into the bound vertex buffer, so this call must follow
        // vertexBuffer.bind().
        GLES20.glVertexAttribPointer(shader.getPositionHandle(), POSITION_ELEMENTS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
        model.getDirtyVertexRange().ifPresent((range) -> {
            if (dirtyVertices.capacity() < range.length() * Float.BYTES) {
                dirtyVertices = BufferUtils.createFloatBuffer(range.length());
            }
            dirtyVertices.clear();
            dirtyVertices.put(model.getVertices(), range.offset(), range.length());
            // flip sets the limit to the floats just written and the position to 0, so GL reads
            // exactly the dirty span.
            dirtyVertices.flip();
            // Element offsets become byte offsets, e.g. a range with offset 10 and length 6
            // uploads 24 bytes starting at byte 40.
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, range.offset() * Float.BYTES, range.length() * Float.BYTES, dirtyVertices);
        });

        // index buffer object
        indexBuffer.bind();
        model.getDirtyIndexRange().ifPresent((range) -> {
            if (dirtyIndices.capacity() < range.length() * Integer.BYTES) {
                dirtyIndices = BufferUtils.createIntBuffer(range.length());
            }
            dirtyIndices.clear();
            dirtyIndices.put(model.getIndices(), range.offset(), range.length());
            dirtyIndices.flip();
            GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, range.offset() * Integer.BYTES, range.length() * Integer.BYTES, dirtyIndices);
        });
        // Cleared only after both uploads, so a later draw sends only changes made after this one.
        model.clearDirty();

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.getCount(), GLES20.GL_UNSIGNED_INT, 0);
    }
}
