/*
 * Builds the quad outline for an implement as four map-space corners, centred on the map origin.
 * The width runs north–south and a fixed thickness runs east–west, each laid out with geographic
 * offsets and then converted to map coordinates. Because the shape is built at the origin, the
 * controller places and turns it through position and rotation alone.
 */
package tech.i4m.i4mgraphicslib.rendering.implement;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class ImplementVerticesCalculator {
    /**
     * Fixed east–west extent of the quad, whatever the implement width.
     */
    private static final double THICKNESS_IN_METRES = 1.0;

    private final GeoCoordinateConverter coordinateConverter;
    private final GeoCoordinate mapOrigin;

    public ImplementVerticesCalculator(GeoCoordinateConverter coordinateConverter,
                                       GeoCoordinate mapOrigin) {
        this.coordinateConverter = coordinateConverter;
        this.mapOrigin = mapOrigin;
    }

    public float[] calculate(double implementWidthInMetres) {
        // Half the width south of the origin, then half the thickness west. For a 12 m implement
        // this is 6 m south and 0.5 m west.
        GeoCoordinate bottomLeft = mapOrigin
                .destinationCoordinate(implementWidthInMetres / 2f,
                                       Heading.fromDegrees(180f))
                .destinationCoordinate(THICKNESS_IN_METRES / 2, Heading.fromDegrees(270));

        // The full width north of the bottom-left corner puts this corner 6 m north of the origin
        // for a 12 m implement.
        GeoCoordinate topLeft = bottomLeft
                .destinationCoordinate(implementWidthInMetres,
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

        // Eight floats as x,y pairs, walking bottom-left, top-left, top-right, bottom-right so
        // consecutive corners share an edge.
        float[] vertices = {
                bl.x(), bl.y(),
                tl.x(), tl.y(),
                tr.x(), tr.y(),
                br.x(), br.y(),
        };

        return vertices;
    }
}
