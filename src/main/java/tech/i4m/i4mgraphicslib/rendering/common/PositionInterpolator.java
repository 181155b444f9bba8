/*
 * Moves a position linearly from one target to the next over a given duration. interpolateTo
 * records the new segment, and onFrame, called each frame, recomputes the value that
 * getInterpolatedPosition returns.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class PositionInterpolator
{
    private Vector3 startPosition = Vector3.ZERO;
    private Vector3 endPosition = Vector3.ZERO;
    private Vector3 interpolatedPosition = Vector3.ZERO;
    private Timestamp interpolationStartTime = Timestamp.ofMillis( 0L );
    private Duration interpolationDuration;

    public Vector3 getInterpolatedPosition()
    {
        return this.interpolatedPosition;
    }

    public void onFrame( Timestamp frameTimestamp )
    {
        Duration elapsed = frameTimestamp.since( interpolationStartTime );
        // Example: a 200 ms duration with 50 ms elapsed gives 0.25; a null or 0 ms duration goes
        // straight to the end, as does the first frame before any interpolateTo, since the
        // duration starts null.
        float ratio = interpolationDuration == null || interpolationDuration.toMillis() == 0 ? 1f : (float) elapsed.toMillis() / interpolationDuration.toMillis();
        ratio = Math.min( ratio, 1f ); // Avoid going over the top of target.
        interpolatedPosition = startPosition.lerp( endPosition, ratio );
    }

    public void interpolateTo( Vector3 position, Duration interpolationDuration, Timestamp frameTimestamp )
    {
        this.interpolationStartTime = frameTimestamp;
        this.interpolationDuration = interpolationDuration;
        // The new segment begins at the previous target rather than the current interpolated
        // point, and the interpolated value only changes at the next onFrame.
        this.startPosition = endPosition;
        this.endPosition = position;
    }

}
