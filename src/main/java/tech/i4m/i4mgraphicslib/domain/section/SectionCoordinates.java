/*
 * Holds the left and right end points of a section. The midpoint and forward heading are derived
 * from these two points.
 */
package tech.i4m.i4mgraphicslib.domain.section;

import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public record SectionCoordinates(GeoCoordinate left, GeoCoordinate right) {
    public GeoCoordinate midpoint() {
        // Interpolating halfway from left to right gives the point midway between the two ends.
        return left().lerp(right(), 0.5);
    }

    public Heading heading(){
        Heading rightToLeft = right().headingTo(left());
        // Forward direction is perpendicular to the right-to-left line:
        return Heading.fromDegrees(rightToLeft.getDegrees() + 90.0);
    }
}
