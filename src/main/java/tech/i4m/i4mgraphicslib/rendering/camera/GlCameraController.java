package tech.i4m.i4mgraphicslib.rendering.camera;

import java.util.HashSet;
import java.util.Set;

import tech.i4m.i4mgraphicslib.CameraModeListener;
import tech.i4m.i4mgraphicslib.HasHorizon;

/**
 * The GlCameraController is used to set the current CameraStrategy and to maintain the View Projection matrix.
 *
 * This controller allows changing the camera strategy at any point (e.g. if the user changes the POV) and triggers a
 * recalculation of the camera lookAt position, the camera position (with altitude), and the camera up vector. The
 * calculation itself is outsourced to the currently set CameraStrategy.
 *
 * Using these updated values, the view matrix (and accordingly the final view projection matrix) is updated. The view
 * projection matrix is required for rendering.
 */
public class GlCameraController implements HasHorizon, HasCameraMode {

    private final GlCamera camera;
    /**
     * A set, so adding the same listener twice notifies it only once per change.
     */
    private final Set<CameraModeListener> listeners = new HashSet<>();
    private CameraStrategy strategy;

    public GlCameraController(final GlCamera camera, final CameraStrategy strategy) {
        this.camera = camera;
        this.strategy = strategy;
    }

    public void setAspectRatio(final int width, final int height) {
        // A height of zero gives an infinite or NaN ratio, which is passed to the camera as is.
        final float ratio = (float)width / (float)height;
        camera.setAspectRatio(ratio);
    }

    /**
     * Set the given CameraStrategy, so as to use the contained logic to calculate the lookAt it would produce.
     * If the supplied CameraStrategy has a different CameraMode to the current CameraStrategy,
     * {@link #listeners} are notified.
     * @param strategy the camera strategy to apply.
     */
    public void setCameraStrategy(final CameraStrategy strategy) {
        // Listeners are notified before the new strategy is stored, so a listener calling
        // getCameraMode() still sees the old mode.
        if (strategy.getCameraMode() != this.strategy.getCameraMode()) {
            for (final CameraModeListener listener : listeners) {
                listener.onCameraModeChanged(strategy.getCameraMode());
            }
        }
        this.strategy = strategy;
    }

    /**
     * Returns the matrix from the last updateCamera() call; changes to the strategy show only
     * after that call.
     */
    public float[] getViewProjectionMatrix() {
        return camera.getViewProjectionMatrix();
    }

    /**
     * Update the camera values from the current CameraStrategy and recalculate the view matrix
     * (and thereby also the view projection matrix)
     *
     * Store these for retrieval when calling {@link #getViewProjectionMatrix()}.
     */
    public void updateCamera() {
        // The lookAt, position and up vectors must all be set before the matrix is recalculated,
        // otherwise the matrix mixes values from different frames.
        camera.setLookAt(strategy.calculateCameraLookAt());
        camera.setPosition(strategy.calculateCameraPosition());
        camera.setUp(strategy.calculateCameraUp());
        camera.calculateViewProjectionMatrix();
    }

    public void zoom(final float factor) { strategy.zoom(factor); }
    public void translate(final float x, final float y) {strategy.translate(x, y); }
    public void reset() { strategy.reset(); }
    @Override public float getHorizonClipSpaceY() { return strategy.getHorizonClipSpaceY(); }
    public void includeInView(final float[] vertices) { strategy.includeInView(vertices); }

    @Override public CameraMode getCameraMode() { return strategy.getCameraMode(); }

    public void addCameraModeListener(final CameraModeListener listener) {
        listeners.add(listener);
    }
    public void removeCameraModeListener(final CameraModeListener listener) {
        listeners.remove(listener);
    }
}
