/*
 * Builds a two-triangle square once and draws it through the machine model's shared drawShape with
 * its own colour and transform; to move it, change the transform returned by getTransform.
 */
package tech.i4m.i4mgraphicslib;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models a look-ahead point: a small square, about 2 m across, in the given colour,
 * placed by its transform.
 */
public class I4mModelLookAhead extends I4mOpenGLModel {

    /**
     * Half the side, in degrees of latitude: 2 × 0.00001 = 0.00002 degrees, about 2.2 m at 111 km
     * per degree.
     */
    private static final float HALF_SIDE = 0.00001f;

    private static final float[] VERTICES = {
            -HALF_SIDE, -HALF_SIDE,
            HALF_SIDE, -HALF_SIDE,
            HALF_SIDE, HALF_SIDE,
            -HALF_SIDE, HALF_SIDE
    };

    /**
     * Triangles 0-1-2 and 0-2-3 split the square along the diagonal from corner 0 to corner 2.
     */
    private static final short[] INDICES = {0, 1, 2, 0, 2, 3};

    /**
     * Held as given and passed to glUniform4fv, so it needs at least four RGBA values.
     */
    private final float[] colour;

    private final I4mOpenGLTransform transform = new I4mOpenGLTransform();

    public I4mModelLookAhead(I4mOpenGLShader shader, float[] colour) {
        this.shader = shader;
        this.colour = colour;
        this.vertexBuffer = GlVertexBuffer.asStaticBuffer(VERTICES);
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(INDICES);
    }

    public I4mOpenGLTransform getTransform() {
        return transform;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {
        I4mModelMachine.drawShape(this, transform, colour, viewProjectionMatrix);
    }
}
