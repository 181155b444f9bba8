/*
 * Builds the look-ahead line as four map-space corners of a rectangle centred on the map origin.
 * Its north–south length is the section width less 4 m, clamped to at least the thickness, and its
 * east–west extent is a fixed thickness. The controller positions and rotates the result, so only
 * the shape depends on the section width.
 */
package tech.i4m.i4mgraphicslib.rendering.lookAhead.line;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class LookAheadVerticesCalculator {
    /**
     * Fixed east–west extent, and also the smallest length the line can have.
     */
    private static final double THICKNESS_IN_METRES = 1.0;

    private final GeoCoordinateConverter coordinateConverter;
    private final GeoCoordinate mapOrigin;

    public LookAheadVerticesCalculator(GeoCoordinateConverter coordinateConverter,
                                       GeoCoordinate mapOrigin) {
        this.coordinateConverter = coordinateConverter;
        this.mapOrigin = mapOrigin;
    }

    /**
     * A 10 m section gives a 6 m line. A 4 m section (0) or a 3 m section (−1) both clamp to 1 m,
     * leaving a 1 m square.
     */
    public float[] calculate(double sectionWidthInMetres) {
        // Section width minus 4 m, but never less than the line thickness
        double lookAheadWidthInMetres = Math.max(sectionWidthInMetres-4, THICKNESS_IN_METRES);

        // Half the line length south of the origin, then half the thickness at heading −90, so the
        // rectangle straddles the origin.
        GeoCoordinate bottomLeft = mapOrigin
                .destinationCoordinate(lookAheadWidthInMetres / 2f,
                        Heading.fromDegrees(180f))
                .destinationCoordinate(THICKNESS_IN_METRES / 2f, Heading.fromDegrees(-90));

        // The full line length north of the bottom-left corner.
        GeoCoordinate topLeft = bottomLeft
                .destinationCoordinate(lookAheadWidthInMetres,
                        Heading.fromDegrees(0));

        // Both right-hand corners are the left ones moved the full thickness east.
        GeoCoordinate bottomRight = bottomLeft
                .destinationCoordinate(THICKNESS_IN_METRES,
                        Heading.fromDegrees(90));

        GeoCoordinate topRight = topLeft
                .destinationCoordinate(THICKNESS_IN_METRES,
                        Heading.fromDegrees(90));

        Vector2 bl = coordinateConverter.convertCoordinate(bottomLeft);
        Vector2 tl = coordinateConverter.convertCoordinate(topLeft);
        Vector2 tr = coordinateConverter.convertCoordinate(topRight);
        Vector2 br = coordinateConverter.convertCoordinate(bottomRight);

        // Corners go bottom-left, top-left, top-right, bottom-right as x,y pairs, the same layout
        // as the implement quad.
        float[] vertices = {
                bl.x(), bl.y(),
                tl.x(), tl.y(),
                tr.x(), tr.y(),
                br.x(), br.y(),
        };

        return vertices;
    }
}
