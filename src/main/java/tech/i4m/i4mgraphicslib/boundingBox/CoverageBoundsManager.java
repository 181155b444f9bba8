/*
 * Grows one bounding box over the points where each received implement has non-zero control
 * values, after converting those geographic coordinates to vectors. restore replaces the grown box
 * wholesale.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;

public class CoverageBoundsManager implements HasBoundingBox {

    private final GeoCoordinateConverter coordinateConverter;
    /**
     * Starts at ZERO, so the origin stays inside until restore replaces the box.
     */
    private BoundingBox boundingBox = BoundingBox.ZERO;

    public CoverageBoundsManager(GeoCoordinateConverter coordinateConverter) {
        this.coordinateConverter = coordinateConverter;
    }

    public void onImplementReceived(Implement implement) {
        var activePoints = coordinateConverter.convertCoordinatesToVectors(implement.nonZeroControlValueCoordinates());
        boundingBox = boundingBox.expandToInclude(activePoints);
    }

    public void restore(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
