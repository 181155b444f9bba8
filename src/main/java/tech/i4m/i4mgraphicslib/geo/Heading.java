/*
 * Immutable heading whose constructor wraps any degree value into [0, 360). For example, -90
 * becomes 270 and 450 becomes 90.
 */
package tech.i4m.i4mgraphicslib.geo;

public final class Heading {
    private final double degrees;

    private Heading(double degrees) {
        this.degrees = ((degrees % 360) + 360) % 360;
    }

    public static Heading fromDegrees(double degrees) {
        return new Heading(degrees);
    }

    public double getDegrees() {
        return degrees;
    }

    public Heading add(Heading other) {
        return Heading.fromDegrees(this.degrees + other.degrees);
    }
}
