/*
 * Top-down map camera: it looks straight down at a point in the XY plane from height
 * defaultDistanceToCamera × zoom, with +Y as screen up. The look-at point is the map centre plus
 * the accumulated pan. The bounding-box constructor centres the view on the box and picks a height
 * that fits its larger side. Zoom limits come from the camera's near and far distances, so the
 * height stays between them.
 */
package tech.i4m.i4mgraphicslib;

public class I4mCameraStrategyMap implements I4mCameraStrategy {

    private final float defaultDistanceToCamera;
    private final float zoomMinimum;
    private final float zoomMaximum;

    private float zoom = 1f;
    private final I4mVector2 mapCentre;
    private I4mVector2 translation;

    public I4mCameraStrategyMap() {
        defaultDistanceToCamera = 0.001f;
        zoomMinimum = calculateZoomMinimum(defaultDistanceToCamera);
        zoomMaximum = calculateZoomMaximum(defaultDistanceToCamera);
        mapCentre = new I4mVector2();
        translation = new I4mVector2();
    }

    /**
     * Width and height come from the box extents, and the centre is the midpoint of each axis.
     */
    public I4mCameraStrategyMap(I4mGLBoundingBox viewPortInWorldSpace) {
        float height = viewPortInWorldSpace.getMaxY() - viewPortInWorldSpace.getMinY();
        float width = viewPortInWorldSpace.getMaxX() - viewPortInWorldSpace.getMinX();
        defaultDistanceToCamera = calculateDefaultDistanceToCamera(height, width);
        zoomMinimum = calculateZoomMinimum(defaultDistanceToCamera);
        zoomMaximum = calculateZoomMaximum(defaultDistanceToCamera);
        float centreX = (viewPortInWorldSpace.getMaxX() + viewPortInWorldSpace.getMinX()) / 2f;
        float centreY = (viewPortInWorldSpace.getMaxY() + viewPortInWorldSpace.getMinY()) / 2f;
        mapCentre = new I4mVector2(centreX, centreY);
        translation = new I4mVector2();
    }

    private float calculateDefaultDistanceToCamera(float height, float width) {
        float largerDim = Math.max(width, height);
        float cameraFieldOfView = I4mOpenGLCamera.getFieldOfView();
        float factor = 1.1f;
        // Height at which half the larger side fills half the field of view, with a 10% margin.
        // Example: a 2 by 1 box at field 60 gives 1 × 1.1 / tan 30 ≈ 1.905.
        return (float) (largerDim / 2f * factor / Math.tan(Math.toRadians(cameraFieldOfView / 2f)));
    }

    /**
     * Because the height is defaultDistanceToCamera × zoom, zoom ≥ near / default keeps the camera
     * at or beyond the near distance.
     */
    private float calculateZoomMinimum(float defaultDistanceToCamera) {
        return I4mOpenGLCamera.getNear() / defaultDistanceToCamera;
    }

    /**
     * Likewise, zoom ≤ far / default keeps the height within the far distance.
     */
    private float calculateZoomMaximum(float defaultDistanceToCamera) {
        return I4mOpenGLCamera.getFar() / defaultDistanceToCamera;
    }

    @Override
    public I4mVector3 calculateCameraLookAt() {
        I4mVector2 totalTranslation = I4mVector2.sum(mapCentre, translation);
        return I4mVector3.fromVector2(totalTranslation);
    }

    @Override
    public I4mVector3 calculateCameraPosition() {
        I4mVector2 totalTranslation = I4mVector2.sum(mapCentre, translation);
        return new I4mVector3(totalTranslation.getX(), totalTranslation.getY(), defaultDistanceToCamera * zoom);
    }

    @Override
    public I4mVector3 calculateCameraUp() {
        return new I4mVector3(0, 1, 0);
    }

    @Override
    public float calculateHorizonInClipSpace() {
        // Looking straight down shows no horizon, so it is reported at the top of clip space.
        return 1;
    }

    @Override
    public void zoom(float factor) {
        // The clamp tests the product before applying it, so zoom never leaves the
        // near/far-derived range through this method.
        if (zoom * factor > zoomMaximum)
            zoom = zoomMaximum;
        else if (zoom * factor < zoomMinimum)
            zoom = zoomMinimum;
        else
            zoom *= factor;

    }

    @Override
    public void translate(float x, float y) {
        // Pan input is scaled by the current height, so one input unit covers more ground when
        // zoomed out. Example: zoom 1, default 1.905, x 1400 moves 1.905 units.
        float factor = zoom * defaultDistanceToCamera / 1400f;
        I4mVector2 scaledDistance = new I4mVector2(x * factor, y * factor);
        translation = I4mVector2.sum(translation, scaledDistance);
    }

    @Override
    public void reset() {
        // The map centre is kept; only zoom and pan return to their starting values.
        zoom = 1f;
        translation = new I4mVector2();
    }

    /**
     * Framing is fixed by the constructor, so vertices are ignored.
     */
    @Override
    public void includeInView(float[] vertices) {
    }
}
