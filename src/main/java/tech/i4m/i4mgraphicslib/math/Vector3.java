package tech.i4m.i4mgraphicslib.math;

/**
 * An immutable 3D Vector, which stores its x, y and z values as floats.
 * Note, x and y can also be longitude and latitude respectively, in the context of a map or other spatial
 * data structure.
 *
 * @param x Is longitude (or cartesian X)
 * @param y Is latitude (or cartesian y)
 * @param z Is in metres above the x-y plane.
 */
public record Vector3(float x, float y, float z) {

    public static final Vector3 ZERO = new Vector3(0.0f, 0.0f, 0.0f);

    /**
     * Create new Vector3 by converting a Vector2. The Vector2's x becomes the Vector3's x, its y the Vector3's y and the
     * Vector3's assigned a z of 0.
     * @param vector2 Is the Vector2 to be converted.
     * @return A new Vector3 with x and y equal to those of the given vector2 and a z of zero.
     */
    public static Vector3 fromVector2(final Vector2 vector2) {
        // The z of zero places the point on the x-y plane.
        return new Vector3(vector2.x(), vector2.y(), 0.0f);
    }

    /**
     * Returns a unit-length copy of this vector; a zero vector throws rather than producing NaN
     * components.
     */
    public Vector3 normalise() {
        final float magnitude = (float)Math.sqrt(x * x + y * y + z * z);

        // Sanity check to prevent division by zero
        if (magnitude == 0.0f) {
            throw new ArithmeticException("Cannot normalise a zero vector");
        }
        return new Vector3(x / magnitude, y / magnitude, z / magnitude);
    }

    /**
     * Returns a new Vector3 as a Cross Product between this and the given target.
     * @param vec The Vector3 with which to cross this.
     * @return A new Vector3 which is the cross product of this and the given vector.
     */
    public Vector3 cross(final Vector3 vec) {
        // Right-handed cross product; swapping the operands negates the result, e.g. x-axis cross
        // y-axis gives the z-axis.
        final float x = this.y * vec.z() - this.z * vec.y();
        final float y = this.z * vec.x() - this.x * vec.z();
        final float z = this.x * vec.y() - this.y * vec.x();
        return new Vector3(x, y, z);
    }

    /**
     * Returns a new Vector3 as a Linear Interpolation between this and the given target,
     * according to the given ratio.
     * So a position /between/ this and target, at a distance from this which is ratio * the distance between this and
     * target.
     * @param target The target Vector3 with which to interpolate to this Vector3.
     * @param ratio The ratio of the distance between this Vector3 and the target Vector3 where we want to get a new
     * Vector3 at.
     * @return A new Vector3 at a position between this and the target at distance ratio * | target - this |, where
     * | target - this | is the magnitude of the difference between the target and this.
     */
    public Vector3 lerp(final Vector3 target, final float ratio) {
        // A ratio outside 0..1 extrapolates rather than clamping.
        return new Vector3(
                x + (target.x() - this.x) * ratio,
                y + (target.y() - this.y) * ratio,
                z + (target.z() - this.z) * ratio);
    }


}
