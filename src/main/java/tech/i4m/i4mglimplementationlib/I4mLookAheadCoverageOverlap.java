/*
 * Places a look-ahead marker ahead of a coverage point and tests it for coverage overlap.
 * updateModel computes a target geo location, converts it to GL space and hands it to the
 * animator. onFrame copies the animator's interpolated position into the model transform.
 * testForCoverageOverlap then feeds that position and the view-projection matrix to the overlap
 * calculator, whose result isCoverageOverlapping returns.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mCoverageLookAheadModelAnimator;
import tech.i4m.i4mgraphicslib.I4mModelLookAhead;
import tech.i4m.i4mgraphicslib.I4mOpenGLTransform;
import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.i4mstandardlib.I4mCoveragePoint;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class I4mLookAheadCoverageOverlap {

    /**
     * Protected so the subclass can read the same transform position for its control value.
     */
    protected final I4mModelLookAhead model;
    private final I4mGeoCoordinateToGLCoordinateConverter coordinateConverter;
    private final I4mCoverageLookAheadModelAnimator animator = new I4mCoverageLookAheadModelAnimator();
    private final I4mCoverageOverlapCalculator coverageOverlapCalculator = new I4mCoverageOverlapCalculator();
    /**
     * Zero keeps the marker on the coverage midpoint, and 1 shifts it half the coverage width
     * along the right-hand bearing.
     */
    private double lateralOffsetAsRatioOfCoverageWidth = 0;

    public I4mLookAheadCoverageOverlap(I4mModelLookAhead model,
                                       I4mGeoCoordinateToGLCoordinateConverter coordinateConverter) {
        this.model = model;
        this.coordinateConverter = coordinateConverter;
    }

    public void setLateralOffsetAsRatioOfCoverageWidth(double lateralOffsetAsRatioOfCoverageWidth) {
        this.lateralOffsetAsRatioOfCoverageWidth = lateralOffsetAsRatioOfCoverageWidth;
    }

    public I4mVector3 getModelPosition() {
        return model.getTransform().getPosition();
    }

    public void updateModel(I4mCoveragePoint coveragePoint,
                            double distanceToLookAheadMetres,
                            double machineSpeedMetresPerSecond,
                            double coverageWidth,
                            int animationDurationTimeInMillis,
                            long nowInMillis) {

        I4mGeoCoordinate coverageMidpointLocation = coveragePoint.getCoverageMidpointLocation();
        double bearing = coveragePoint.getNormal();
        // Adds 90 degrees to the normal to get the perpendicular bearing used for the sideways
        // shift.
        double bearingRight = 90 + bearing;
        // Half-width times the ratio: a width of 12 m and a ratio of 0.5 give a 3 m shift.
        double lateralOffsetDistanceInMetres = coverageWidth / 2 * lateralOffsetAsRatioOfCoverageWidth;

        I4mGeoCoordinate lateralOffsetLocation = coverageMidpointLocation.destinationCoordinate(lateralOffsetDistanceInMetres, bearingRight);
        double scalar = 0.4;
        double minimumDistanceInMetres = 1;
        // Look-ahead grows with speed. With a distance of 2 and a speed of 5 m/s, the result is
        // 2*5*0.4+1 = 5 m. At speed 0 the marker still sits 1 m ahead.
        double scaledDistanceToLookAheadMetres = distanceToLookAheadMetres * machineSpeedMetresPerSecond * scalar + minimumDistanceInMetres;
        I4mGeoCoordinate coverageLookAheadLocation = lateralOffsetLocation.destinationCoordinate(scaledDistanceToLookAheadMetres, bearing);

        I4mVector2 position = coordinateConverter.convertCoordinate(coverageLookAheadLocation);
        // The model transform is not touched here. The marker moves when onFrame reads the
        // animator's interpolated position.
        animator.onModelUpdated(I4mVector3.fromVector2(position), animationDurationTimeInMillis, nowInMillis);
    }

    public void onFrame(long nowInMillis) {
        animator.onFrame(nowInMillis);

        I4mOpenGLTransform modelTransform = model.getTransform();
        modelTransform.setPosition(animator.getInterpolatedPosition());
    }

    public void drawModel(float[] viewProjectionMatrix) {
        model.draw(viewProjectionMatrix);
    }

    /**
     * Reads the position set by the last onFrame, so it should run after onFrame in each frame to
     * test the marker's current spot.
     */
    public void testForCoverageOverlap(float[] viewProjectionMatrix) {
        I4mVector3 position = model.getTransform().getPosition();
        coverageOverlapCalculator.update(position, viewProjectionMatrix);
    }

    public void setViewDimensions(int width, int height) {
        coverageOverlapCalculator.setViewDimensions(width, height);
    }

    public boolean isCoverageOverlapping() {
        return coverageOverlapCalculator.isCoverageOverlapping();
    }

}
