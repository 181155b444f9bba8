package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.math.Vector3;

/**
 * Has sensible defaults if you invoke the no-arg constructor.
 */
public class MapCameraStrategy implements CameraStrategy {

    /** Default distance, defines 2D plane scaling in map mode. */
    private static final float MIN_DEFAULT_DISTANCE_TO_CAMERA = 0.001f;

    private final float defaultDistanceToCamera;
    private float zoom = 1.0f; // default is not zoomed in or out at all
    private final float zoomMinimum;
    private final float zoomMaximum;

    private final Vector2 mapCentre;
    private Vector2 translation = Vector2.ZERO;


    /**
     * Creates a MapCameraStrategy with sensible defaults for defaultDistanceToCamera and mapCentre.
     * defaultDistanceToCamera is the minimum default distance.
     * mapCentre at origin.
     * zoom = 1.0f.
     */
    public MapCameraStrategy() {
        this.defaultDistanceToCamera = MIN_DEFAULT_DISTANCE_TO_CAMERA;

        this.zoomMinimum = calculateZoomMinimum(defaultDistanceToCamera);
        this.zoomMaximum = calculateZoomMaximum(defaultDistanceToCamera);
        this.mapCentre = Vector2.ZERO;
    }

    /**
     * Create instance of MapCameraStrategy which frames the given {@code viewPortInWorldSpace}
     * in the defaultDistanceToCamera above the centre.
     * @param viewPortInWorldSpace Is the rectangular area which this camera should frame in its viewport.
     */
    public MapCameraStrategy(final BoundingBox viewPortInWorldSpace) {
        final float height = viewPortInWorldSpace.maxY() - viewPortInWorldSpace.minY();
        final float width = viewPortInWorldSpace.maxX() - viewPortInWorldSpace.minX();
        // The floor keeps the distance positive for zero-size bounds, which the zoom limits divide
        // by.
        this.defaultDistanceToCamera = Math.max(calculateDefaultDistanceToCamera(height, width), MIN_DEFAULT_DISTANCE_TO_CAMERA);

        this.zoomMinimum = calculateZoomMinimum(defaultDistanceToCamera);
        this.zoomMaximum = calculateZoomMaximum(defaultDistanceToCamera);

        final float centreX = (viewPortInWorldSpace.maxX() + viewPortInWorldSpace.minX()) / 2f;
        final float centreY = (viewPortInWorldSpace.maxY() + viewPortInWorldSpace.minY()) / 2f;
        this.mapCentre = new Vector2(centreX, centreY);
    }

    private float calculateDefaultDistanceToCamera(final float height, final float width) {
        final float largerDim = Math.max(width, height);
        final float cameraFieldOfView = 45.0f;
        // Half the larger side, padded by 10%, over tan(22.5 degrees); e.g. a 100-wide box gives
        // 55 / 0.414, about 133.
        return (float) ((largerDim / 2 * 1.1f) / Math.tan(Math.toRadians(cameraFieldOfView / 2)));
    }

    private float calculateZoomMinimum(final float defaultDistanceToCamera) {
        // Limits are scaled by the default distance, so the effective camera height is bounded to
        // 0.00001..10 world units.
        return 0.00001f / defaultDistanceToCamera;
    }

    private float calculateZoomMaximum(final float defaultDistanceToCamera) {
        return 10f / defaultDistanceToCamera;
    }

    @Override
    public Vector3 calculateCameraLookAt() {
        final Vector2 totalTranslation = mapCentre.sum(translation);

        return Vector3.fromVector2(totalTranslation);
    }

    @Override
    public Vector3 calculateCameraPosition() {
        final Vector2 totalTranslation = mapCentre.sum(translation);

        return new Vector3(totalTranslation.x(), totalTranslation.y(), this.defaultDistanceToCamera * this.zoom);
    }

    @Override
    public Vector3 calculateCameraUp() {
        // Up is +y, so the map is drawn with y at the top of the screen.
        return new Vector3(0.0f, 1.0f, 0.0f);
    }

    @Override
    public float getHorizonClipSpaceY() {
        return 1.0f;
    }

    @Override
    public void zoom(final float factor) {
        // The product is clamped to the limits, so a large factor jumps straight to the limit
        // rather than failing.
        if ((zoom * factor) > zoomMaximum) {
            zoom = zoomMaximum;
        } else if ((zoom * factor) < zoomMinimum) {
            zoom = zoomMinimum;
        } else {
            zoom = (zoom * factor);
        }
    }

    @Override
    public void translate(final float x, final float y) {
        // Scales the pan by the current camera height, so a drag moves the same screen distance at
        // any zoom.
        final float factor = this.zoom * this.defaultDistanceToCamera / 1400.0f; // Normalise translation amount to fit the current zoom level.

        final Vector2 scaledDistance = new Vector2(x * factor, y * factor);
        this.translation = translation.sum(scaledDistance);
    }

    @Override
    public void reset() {
        // Reset restores the framing from construction, not any earlier zoom or pan.
        this.zoom = 1.0f;
        this.translation = Vector2.ZERO;
    }

    /**
     * Nothing to include for the map Camera strategy.
     * @param untransformed_vertices Are the positions you'd like viewed in the viewport.
     */
    @Override
    public void includeInView(final float[] untransformed_vertices) {
        // Nothing to include for the map Camera strategy
    }

    @Override public CameraMode getCameraMode() {
        return CameraMode.MAP_VIEW;
    }
}
