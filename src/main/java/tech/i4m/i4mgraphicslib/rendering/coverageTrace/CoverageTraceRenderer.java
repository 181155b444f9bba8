/*
 * Draws the model's line segments with OpenGL ES 2. Before each draw it copies only the model's
 * dirty float range into a GPU buffer.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

public class CoverageTraceRenderer {
  private static final float[] LIGHT_BLUE_RGBA = {0f, 0.706f, 1f, 1f};
  private static final float[] DARK_BLUE_RGBA = {0f, 0.306f, 1f, 1f};
  private final GlCommonShader shader;
  private final CoverageTraceModel model;
  private final GlVertexBuffer vertexBuffer;
  /**
   * Reusable staging buffer for uploads. It starts empty and is replaced by a larger one when a
   * range does not fit.
   */
  private FloatBuffer dirtyVertices = BufferUtils.createFloatBuffer(0);

  public CoverageTraceRenderer(GlCommonShader shader, CoverageTraceModel model) {
    this.shader = shader;
    this.model = model;
    // The GPU buffer is sized from the model's full array length, so a dirty range at any offset
    // fits.
    this.vertexBuffer = GlVertexBuffer.asDynamicBuffer(model.getVertices().length);
  }

  public void draw(float[] viewProjectionMatrix) {
    // Returning here leaves the dirty range set. Appends made while the trace is hidden are
    // uploaded on the next visible frame.
    if (!model.isVisible()) return;
    shader.use();
    vertexBuffer.bind();
    // Held against add() on the calculator thread, so no range is merged between upload and clear.
    synchronized (model) {
      model
          .getDirtyVertexRange()
          .ifPresent(
              range -> {
                if (dirtyVertices.capacity() < range.length() * 4) {
                  dirtyVertices = BufferUtils.createFloatBuffer(range.length());
                }

                dirtyVertices.clear();

                dirtyVertices.put(model.getVertices(), range.offset(), range.length());
                dirtyVertices.flip();

                // Offset and length are float counts, multiplied by 4 bytes per float.
                GLES20.glBufferSubData(
                    GLES20.GL_ARRAY_BUFFER,
                    range.offset() * 4,
                    range.length() * 4,
                    dirtyVertices);
              });
      model.clearDirty();
    }
    // Two floats per vertex, tightly packed with stride 0, are read from the start of the bound
    // buffer.
    GLES20.glVertexAttribPointer(
        shader.getPositionHandle(),
        CoverageTraceModel.POSITION_ELEMENTS_PER_VERTEX,
        GLES20.GL_FLOAT,
        false,
        0,
        0);
    GLES20.glEnableVertexAttribArray(shader.getPositionHandle());

    GLES20.glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, viewProjectionMatrix, 0);

    // The wide dark pass is drawn first and the narrower light pass over it, leaving a dark border
    // around each segment. The point passes fill the joints.
    GLES20.glLineWidth(10);
    GLES20.glUniform4fv(shader.getColourHandle(), 1, DARK_BLUE_RGBA, 0);
    // GL_LINES joins vertices in pairs, matching the two endpoints that each converted line
    // appends.
    GLES20.glDrawArrays(GLES20.GL_LINES, 0, model.getVertexCount());

    GLES20.glUniform1f(shader.getPointSizeHandle(), 10);
    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, model.getVertexCount());

    GLES20.glLineWidth(6);
    GLES20.glUniform4fv(shader.getColourHandle(), 1, LIGHT_BLUE_RGBA, 0);
    GLES20.glDrawArrays(GLES20.GL_LINES, 0, model.getVertexCount());

    GLES20.glUniform1f(shader.getPointSizeHandle(), 6);
    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, model.getVertexCount());
  }
}
