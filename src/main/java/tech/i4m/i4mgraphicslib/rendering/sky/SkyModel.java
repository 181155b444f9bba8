/*
 * Holds the sky quad in clip space, running from the top edge (y = 1) down to the horizon height.
 * It is kept as four vertices of two floats each. The setter rebuilds the vertices and raises a
 * dirty flag, and the renderer clears that flag after uploading. Until the horizon first moves off
 * 1, the array stays all zero, and isVisible reports false.
 */
package tech.i4m.i4mgraphicslib.rendering.sky;

public class SkyModel {
    private final float[] vertices = new float[8];
    private float horizonInClipSpaceY = 1f; // 1 = top of viewport
    private boolean isDirty = true;

    public void setHorizonInClipSpaceY(float horizonInClipSpaceY) {
        // An exactly equal value skips the rebuild and leaves the dirty flag as it is.
        if (this.horizonInClipSpaceY == horizonInClipSpaceY) return;

        this.horizonInClipSpaceY = horizonInClipSpaceY;
        updateVertices();
        isDirty = true;
    }

    public void clearDirty() {
        isDirty = false;
    }

    /**
     * A horizon at 1 gives a quad of zero height, so anything at or above 1 is treated as nothing
     * to draw.
     */
    public boolean isVisible() {
        return horizonInClipSpaceY < 1;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public float[] getVertices() {
        return vertices;
    }

    private void updateVertices() {
        // top left
        vertices[0] = -1;
        vertices[1] = 1;
        // bottom left (on the horizon)
        vertices[2] = -1;
        vertices[3] = horizonInClipSpaceY;
        // bottom right (on the horizon)
        vertices[4] = 1;
        vertices[5] = horizonInClipSpaceY;
        // top right
        vertices[6] = 1;
        vertices[7] = 1;
    }
}
