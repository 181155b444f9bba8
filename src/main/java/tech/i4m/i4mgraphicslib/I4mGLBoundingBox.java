/*
 * Holds four GL world-space bounds that are set once in the constructor and then only read through
 * getters.
 */
package tech.i4m.i4mgraphicslib;

/**
 * An axis-aligned rectangle in GL world space.
 */
public class I4mGLBoundingBox {

    private final float maxX;
    private final float minX;
    private final float maxY;
    private final float minY;

    /**
     * Arguments come max before min, the X pair before the Y pair; passing them in (minX, minY,
     * ...) order compiles and stores the wrong bounds.
     */
    public I4mGLBoundingBox(float maxX, float minX, float maxY, float minY) {
        this.maxX = maxX;
        this.minX = minX;
        this.maxY = maxY;
        this.minY = minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinY() {
        return minY;
    }
}
