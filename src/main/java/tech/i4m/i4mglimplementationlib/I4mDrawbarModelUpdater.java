/*
 * Turns the machine position and the leading edge into four drawbar points and converts them to GL
 * vertices. It then hands these to an animator as the new target. onFrame pulls the interpolated
 * vertices for the given time and writes them into the drawbar model, so the model changes only
 * when onFrame runs, never in update.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mGLDrawbarModelAnimator;
import tech.i4m.i4mgraphicslib.I4mModelDrawbar;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class I4mDrawbarModelUpdater {

    private final I4mModelDrawbar drawbarModel;
    private final I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter;
    private final I4mGLDrawbarModelAnimator animator = new I4mGLDrawbarModelAnimator();

    public I4mDrawbarModelUpdater(I4mModelDrawbar drawbarModel, I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter) {
        this.drawbarModel = drawbarModel;
        this.geoCoordinateToGLCoordinateConverter = geoCoordinateToGLCoordinateConverter;
    }

    public void update(I4mGeoCoordinate machineLocation, I4mCoverageLeadingEdge leadingEdge, int animationDurationTimeInMillis, long nowInMillis) {
        ArrayList<I4mGeoCoordinate> drawbarVertexLocations = calculateDrawbarVertexLocations(machineLocation, leadingEdge);
        float[] vertices = geoCoordinateToGLCoordinateConverter.convertCoordinates(drawbarVertexLocations);
        animator.onModelUpdated(vertices, animationDurationTimeInMillis, nowInMillis);
    }

    /**
     * Uses only the first and last leading-edge vertices as the drawbar ends. The list must hold
     * at least one entry or get(0) throws, and with a single entry both ends and the midpoint
     * coincide.
     */
    private ArrayList<I4mGeoCoordinate> calculateDrawbarVertexLocations(I4mGeoCoordinate machineLocation, I4mCoverageLeadingEdge leadingEdge) {
        ArrayList<I4mGeoCoordinate> leadingEdgeVertexLocations = leadingEdge.getVertexLocations();
        I4mGeoCoordinate drawbarLeftVertexLocation = leadingEdgeVertexLocations.get(0);
        int lastIndex = leadingEdgeVertexLocations.size() - 1;
        I4mGeoCoordinate drawbarRightVertexLocation = leadingEdgeVertexLocations.get(lastIndex);
        // A fraction of 0.5 gives the point halfway between the two ends.
        I4mGeoCoordinate drawbarMidVertexLocation = drawbarLeftVertexLocation.interpolateBetween(drawbarRightVertexLocation, 0.5);

        // The list order is machine, midpoint, left end, right end; anything indexing these
        // vertices relies on that order.
        ArrayList<I4mGeoCoordinate> drawbarVertexLocations = new ArrayList<>();
        drawbarVertexLocations.add(machineLocation);
        drawbarVertexLocations.add(drawbarMidVertexLocation);
        drawbarVertexLocations.add(drawbarLeftVertexLocation);
        drawbarVertexLocations.add(drawbarRightVertexLocation);

        return drawbarVertexLocations;
    }

    public void onFrame(long nowInMillis) {
        animator.onFrame(nowInMillis);
        float[] vertices = animator.getInterpolatedVertices();
        drawbarModel.setVertices(vertices);
    }

}
