/*
 * Holds a model's placement and turns it into a model matrix on demand; drawShape multiplies that
 * matrix into every frame's MVP, so setter changes show on the next draw.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.Matrix;

/**
 * Position, rotation about the z axis (degrees, counter-clockwise from +x) and uniform scale of a
 * model in GL world space.
 */
public class I4mOpenGLTransform {

    private I4mVector3 position = new I4mVector3();
    private float rotation = 0f;
    private float scale = 1f;

    private final float[] modelMatrix = new float[16];

    public I4mVector3 getPosition() {
        return position;
    }

    public void setPosition(I4mVector3 position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Scales, then rotates, then translates a model's vertices. The same array is reused and
     * rewritten on each call.
     */
    public float[] getModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, position.getX(), position.getY(), position.getZ());
        Matrix.rotateM(modelMatrix, 0, rotation, 0f, 0f, 1f);
        // Each call post-multiplies, so the last one here acts first on a vertex. For example, the
        // tip (0.00003, 0) with scale 2 and rotation 90 becomes (0, 0.00006), and then the
        // position is added.
        Matrix.scaleM(modelMatrix, 0, scale, scale, scale);
        return modelMatrix;
    }
}
