/*
 * Blends the drawbar geometry linearly between two targets over time. interpolateTo moves the
 * previous target into the start slot and records a new target, duration and start timestamp. Each
 * onFrame turns the time elapsed since that timestamp into a ratio and blends both points by it,
 * storing the result for getInterpolated. Until the first target arrives, every geometry is ZERO.
 */
package tech.i4m.i4mgraphicslib.rendering.drawbar;

import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

/**
 * Interpolates the movement of the drawbar, from a start to end geometry,
 * over the given duration.
 */
public class DrawbarGeometryInterpolator {

    private DrawbarGeometry start = DrawbarGeometry.ZERO;
    private DrawbarGeometry end = DrawbarGeometry.ZERO;
    private DrawbarGeometry interpolated = DrawbarGeometry.ZERO;
    private Duration interpolationDuration;
    private Timestamp interpolationStartTime = Timestamp.ofMillis(0L);

    public DrawbarGeometry getInterpolated() {
        return interpolated;
    }

    public void onFrame(Timestamp frameTimestamp) {

        final Duration elapsed = frameTimestamp.since(interpolationStartTime);

        float ratio;
        // A null duration (no target received yet) or a zero one jumps straight to the end
        // geometry, which also avoids dividing by zero.
        if (interpolationDuration == null || interpolationDuration.toMillis() == 0) {
            ratio = 1f;
        } else {
            // Example: 250 ms elapsed of a 1000 ms duration gives a ratio of 0.25.
            ratio = (float) elapsed.toMillis() / interpolationDuration.toMillis();
        }

        // Once the duration has passed, frames stay at the end geometry until the next
        // interpolateTo.
        ratio = Math.min(ratio, 1f);

        interpolated = new DrawbarGeometry(
            start.machinePosition().lerp(end.machinePosition(), ratio),
            start.implementMidpoint().lerp(end.implementMidpoint(), ratio)
        );
    }

    public void interpolateTo(final DrawbarGeometry finish, final Duration interpolationDuration, final Timestamp frameTimestamp) {
        this.interpolationStartTime = frameTimestamp;
        this.interpolationDuration = interpolationDuration;
        // The new start is the previous target, not the point currently interpolated.
        start = end;
        end = finish;
    }
}
