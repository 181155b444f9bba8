package tech.i4m.i4mgraphicslib.math;

/**
 * An immutable object to represent an angle, which can be converted to and from a variety of units (degrees,
 * radians).
 */
public record Angle(float degrees) {

    /**
     * Shared zero angle; safe to reuse because the record is immutable.
     */
    public static final Angle ZERO = new Angle(0.0f);

    /**
     * Return an angle from the given degrees value.
     * @param degrees The value in degrees from which to create the Angle.
     * @return The created Angle, which is represented by degrees.
     */
    public static Angle fromDegrees(final float degrees) {
        return new Angle(degrees);
    }

    /**
     * Return an angle from the given radians value. This is converted to Degrees for internal storage.
     * @param radians The value in radians from which to create the Angle.
     * @return The created Angle, which is represented by degrees.
     */
    public static Angle fromRadians(final float radians) {
        // Angles are always stored in degrees, so a radians round trip goes through two float
        // conversions and may not return the exact input.
        return new Angle((float)Math.toDegrees(radians));
    }

    /**
     * Return the angle in radians.
     * @return The angle represented by this object as a float expressed in radians.
     */
    public float toRadians() {
        return (float)Math.toRadians(degrees);
    }

    /**
     * Return the normal the value of this angle.
     * That is, make it greater than -180 and at most 180 degrees.
     *
     * @return An Angle which is normalised to be within the (-180, 180] degrees range.
     */
    public Angle normalise() {
        // Shifts by whole turns so the result lies in (-180, 180]; e.g. 190 gives ceil(370/360)-1
        // = 1, so 190-360 = -170, and -180 gives ceil(0)-1 = -1, so -180+360 = 180.
        final float normalised = degrees - (float)(Math.ceil((degrees + 180.0f) / 360.0f) - 1) * 360.0f;
        return fromDegrees(normalised);
    }

    /**
     * Subtract an Angle from this and return the resulting angle.
     * That is - this - other.
     * @param other The Angle to subtract from this.
     * @return A new Angle object representing the difference between this and other.
     */
    public Angle minus(final Angle other) {
        // No normalisation is applied, so the result may fall outside (-180, 180]; call
        // normalise() when a bounded angle is needed.
        return fromDegrees(degrees - other.degrees());
    }

    /**
     * Add an Angle to this and return the resulting angle.
     * That is - this + other.
     * @param other The Angle to add to this.
     * @return A new Angle object representing the sum of this and other.
     */
    public Angle add(final Angle other) {
        return fromDegrees(degrees + other.degrees());
    }

    /**
     * Scale this angle, that is multiply this by some float and return it as a new Angle.
     * @param scalar The float to scale this angle by.
     * @return A new Angle with the magnitude of this scaled by the given float.
     */
    public Angle scale(final float scalar) {
        // Scaling by a negative value reverses the direction of the angle.
        return fromDegrees(degrees * scalar);
    }
}
