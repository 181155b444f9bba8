package tech.i4m.i4mgraphicslib.rendering.drawbar;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.MachinePlaybackBufferListener;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

/**
 * Updates the drawbar model from incoming machine data. New geometry is handed
 * to the interpolator, and on every frame (see {@link #onFrame(Timestamp)}) the
 * interpolated geometry is written to the model.
 */
public class DrawbarController implements MachinePlaybackBufferListener {

    private final DrawbarModel model;
    private final GeoCoordinateConverter coordinateConverter;
    private final DrawbarGeometryInterpolator interpolator;

    public DrawbarController(DrawbarModel model, GeoCoordinateConverter coordinateConverter, DrawbarGeometryInterpolator interpolator) {
        this.model = model;
        this.coordinateConverter = coordinateConverter;
        this.interpolator = interpolator;
    }

    /**
     * A new set of data has been received. The converted machine location and
     * implement midpoint become the interpolator's new target, reached over
     * the time until the next update.
     * @param machineLocation
     * @param implement
     * @param timeUntilNextUpdate
     * @param frameTimestamp The point in time at which the interpolation starts
     */
    public void onImplementReceived(
        final GeoCoordinate machineLocation,
        final Implement implement,
        final Duration timeUntilNextUpdate,
        final Timestamp frameTimestamp) {

        final DrawbarGeometry geometry = new DrawbarGeometry(
            coordinateConverter.convertCoordinate(machineLocation),
            coordinateConverter.convertCoordinate(implement.midpoint())
        );

        // The new segment starts from the previous target, not from the currently interpolated
        // position, so a target that arrives mid-interpolation makes the drawbar jump back to the
        // old end point.
        interpolator.interpolateTo(geometry, timeUntilNextUpdate, frameTimestamp);
    }

    /**
     * Advances the interpolation and updates the model's geometry.
     */
    public void onFrame(Timestamp frameTimestamp) {
        interpolator.onFrame(frameTimestamp);
        // The interpolator must advance before the read; reversing these two calls would publish
        // the previous frame's geometry.
        model.setGeometry(interpolator.getInterpolated());
    }

    @Override
    public void onMachineDataAvailable() {
        // Visibility is only ever switched on here; nothing in this controller hides the drawbar
        // again.
        model.setVisible(true);
    }
}
