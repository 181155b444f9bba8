/*
 * Draws one group of prescription-map zones as filled triangles in a single flat colour. Vertex
 * and index data are uploaded once, into static GL buffers, in the constructor. Each draw selects
 * the shader, points the position attribute at 2-float vertices, sets the colour and the
 * view-projection matrix as uniforms, then issues one indexed draw.
 */
package tech.i4m.i4mgraphicslib.rendering.prescriptionMap;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_INT;
import static android.opengl.GLES20.glDrawElements;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform4fv;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

public class PrescriptionMapZoneRenderer {

    private final GlCommonShader shader;

    private final static int POSITION_ELEMENTS_PER_VERTEX = 2;
    private final GlVertexBuffer vertexBuffer;
    private final GlIndexBuffer indexBuffer;
    private final float[] colourRgba;

    public PrescriptionMapZoneRenderer(GlCommonShader shader,
                                       float[] vertices,
                                       int[] indices,
                                       float[] colourRgba) {
        this.shader = shader;
        this.vertexBuffer = GlVertexBuffer.asStaticBuffer(vertices);
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(indices);
        this.colourRgba = colourRgba;
    }

    public void draw(float[] viewProjectionMatrix) {
        shader.use();

        glEnableVertexAttribArray(shader.getPositionHandle());

        vertexBuffer.bind();
        // Stride 0 and offset 0 mean the bound buffer holds tightly packed x,y pairs and nothing
        // else.
        glVertexAttribPointer(shader.getPositionHandle(), POSITION_ELEMENTS_PER_VERTEX, GL_FLOAT, false, 0, 0);

        glUniform4fv(shader.getColourHandle(), 1, colourRgba, 0);
        // The view-projection matrix is used as the MVP with no model matrix, so the zone vertices
        // must already be in final map coordinates.
        glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, viewProjectionMatrix, 0);

        indexBuffer.bind();
        // Draws getCount() indices, three per triangle. Unsigned int matches the int[] indices
        // given to the constructor.
        glDrawElements(GL_TRIANGLES, indexBuffer.getCount(), GL_UNSIGNED_INT, 0);
    }
}
