/*
 * Computes the four corners of the section rectangle, laid out around the map origin so a model
 * transform can later place and rotate it. Each corner is reached by moving set distances along
 * compass headings with destinationCoordinate. Each corner is then converted to 2D map
 * coordinates.
 */
package tech.i4m.i4mgraphicslib.rendering.section;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class SectionVerticesCalculator {

    /**
     * Fixed east-west depth of the rectangle, while the section width runs north-south.
     */
    public static final double SECTION_THICKNESS_IN_METRES = 2;
    private final GeoCoordinateConverter coordinateConverter;

    private final GeoCoordinate mapOrigin;

    public SectionVerticesCalculator(GeoCoordinateConverter coordinateConverter, GeoCoordinate mapOrigin) {
        this.coordinateConverter = coordinateConverter;
        this.mapOrigin = mapOrigin;
    }

    /**
     * Calculate vertices for the section graphic in order: bottom left, top left, top right, bottom right
     */
    public float[] calculate(double sectionWidthInMetres) {

        // Example for width 12: bottomLeft is 6 m south of the origin and topLeft 12 m north of
        // that, so 6 m north of the origin. The right corners are 2 m east of each. The rectangle
        // is centred on the origin north-south but extends only eastward.
        GeoCoordinate bottomLeft = mapOrigin.destinationCoordinate(sectionWidthInMetres / 2d, Heading.fromDegrees(180d));
        GeoCoordinate topLeft = bottomLeft.destinationCoordinate(sectionWidthInMetres, Heading.fromDegrees(0d));
        GeoCoordinate bottomRight = bottomLeft.destinationCoordinate(SECTION_THICKNESS_IN_METRES, Heading.fromDegrees(90.0));
        GeoCoordinate topRight = topLeft.destinationCoordinate(SECTION_THICKNESS_IN_METRES, Heading.fromDegrees(90.0));

        Vector2 bl = coordinateConverter.convertCoordinate(bottomLeft);
        Vector2 tl = coordinateConverter.convertCoordinate(topLeft);
        Vector2 tr = coordinateConverter.convertCoordinate(topRight);
        Vector2 br = coordinateConverter.convertCoordinate(bottomRight);

        // This corner order matches the 0,1,2 / 0,3,2 triangle indices used by QuadRenderer.
        float[] vertices = {
                bl.x(), bl.y(),
                tl.x(), tl.y(),
                tr.x(), tr.y(),
                br.x(), br.y()
        };

        return vertices;
    }
}
