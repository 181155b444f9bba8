package tech.i4m.i4mgraphicslib.math;

/**
 * An immutable 2D Vector.
 * @param x Is longitude (or cartesian X)
 * @param y Is latitude (or cartesian y)
 */
public record Vector2(float x, float y) {

    /**
     * Shared origin vector; reuse is fine because the record is immutable.
     */
    public static final Vector2 ZERO = new Vector2(0.0f, 0.0f);

    /**
     * Create a new Vector2 by converting a Vector3. The Vector3's x and y become the Vector2 x and y etc.
     * @param vec3 The Vector3 whose x and y (latitude and longitude, or cartesian x and y) are used to create the new
     * vector.
     * @return A new Vector2 where x is the x of vec3 and y is the y of vec3.
     */
    public static Vector2 from(final Vector3 vec3) {
        // The z value is dropped.
        return new Vector2(vec3.x(), vec3.y());
    }

    /**
     * Return a new Vector2 which is the sum of this and the other.
     * In turn, that means the summed x is this.x + other.x and the summed y is this.y + other.y.
     * @param vec The other Vector2 with which to sum this.
     * @return A Vector2 whose x is the sum of this and other's x and whose y is the sum of this and other's y.
     */
    public Vector2 sum(final Vector2 vec) {
        final float x = this.x + vec.x();
        final float y = this.y + vec.y();
        return new Vector2(x, y);
    }

    /**
     * Returns a new Vector2 as a Linear Interpolation between this and the given target,
     * according to the given ratio.
     * So a position between this and target, at a distance from this which is ratio * the distance between this and
     * target.
     * @param target The target Vector2 with which to interpolate to this Vector2.
     * @param ratio The ratio of the distance between this Vector2 and the target Vector2.
     * @return A new Vector2 at a position between this and the target at distance ratio * |target - this|,
     * where |target - this| is the magnitude of the difference between the target and this.
     */
    public Vector2 lerp(final Vector2 target, final float ratio) {
        // A ratio outside 0..1 extrapolates beyond this or the target rather than clamping; 0
        // gives this and 1 gives target.
        final float x = this.x + (target.x() - this.x) * ratio;
        final float y = this.y + (target.y() - this.y) * ratio;
        return new Vector2(x, y);
    }
}
