/*
 * Draws the drawbar as one black line from the machine position to the implement midpoint, both
 * read from DrawbarModel on each draw, and draws nothing while the model is invisible. The
 * two-entry index buffer is built once. The four coordinates are refilled into a reused
 * FloatBuffer and uploaded into the dynamic vertex buffer every frame. The line is then drawn with
 * the supplied view-projection matrix alone, with no model transform.
 */
package tech.i4m.i4mgraphicslib.rendering.drawbar;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.BufferUtils;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;
import tech.i4m.i4mgraphicslib.standard.Colour;

public class DrawbarRenderer {
    /**
     * Two vertices make one segment: the machine end and the implement end.
     */
    public static final int VERTEX_COUNT = 2;
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;
    /**
     * Four floats, x and y for each vertex, which size both the client buffer and the GL buffer.
     */
    private static final int COMPONENT_COUNT = VERTEX_COUNT * POSITION_ELEMENTS_PER_VERTEX;
    private static final Colour COLOUR = Colour.BLACK;

    /**
     * After flip the limit is four and the position returns to zero, so each draw must put exactly
     * four floats or the puts overflow.
     */
    private final FloatBuffer vertices = BufferUtils.createFloatBuffer(COMPONENT_COUNT);
    private final GlIndexBuffer indexBuffer;
    private final GlVertexBuffer vertexBuffer;
    private final GlCommonShader shader;
    private final DrawbarModel model;

    public DrawbarRenderer(GlCommonShader shader, final DrawbarModel model) {
        this.shader = shader;
        this.model = model;
        // Indices 0 and 1 join the two vertices into a single GL_LINES segment.
        indexBuffer = GlIndexBuffer.asStaticBuffer(new short[]{ 0, 1 });
        vertexBuffer = GlVertexBuffer.asDynamicBuffer(COMPONENT_COUNT);
    }

    public void draw(float[] viewProjectionMatrix) {
        // The model starts invisible, so nothing is drawn until setVisible(true) is called.
        if (!model.isVisible()) return;

        shader.use();

        // set the line width
        GLES20.glLineWidth(5f);
        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());

        // set the vertices
        vertexBuffer.bind();
        ((Buffer) vertices
            .put(model.getGeometry().machinePosition().x())
            .put(model.getGeometry().machinePosition().y())
            .put(model.getGeometry().implementMidpoint().x())
            .put(model.getGeometry().implementMidpoint().y()))
            .flip();
        // The size is in bytes, 4 floats × 4 bytes = 16, written from offset 0 of the vertex
        // buffer bound above.
        GLES20.glBufferSubData(
            GLES20.GL_ARRAY_BUFFER,
            0,
            vertices.capacity() * 4,
            vertices
        );
        // A stride of 0 means the x,y pairs are tightly packed, read from the start of the bound
        // buffer.
        GLES20.glVertexAttribPointer(
            shader.getPositionHandle(),
            POSITION_ELEMENTS_PER_VERTEX,
            GLES20.GL_FLOAT,
            false,
            0, 0
        );

        // set the colour
        GLES20.glUniform4fv(
            shader.getColourHandle(),
            1,
            COLOUR.asFloatRGBA(),
            0
        );

        // specify the MVP matrix
        GLES20.glUniformMatrix4fv(
            shader.getMvpMatrixHandle(),
            1,
            false,
            viewProjectionMatrix,
            0
        );

        // draw the line
        indexBuffer.bind();
        GLES20.glDrawElements(
            GLES20.GL_LINES,
            indexBuffer.getCount(),
            GLES20.GL_UNSIGNED_SHORT,
            0
        );
    }
}
