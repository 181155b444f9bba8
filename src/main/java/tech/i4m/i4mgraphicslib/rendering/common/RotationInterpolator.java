/*
 * Turns an angle from its current value to a new target over a given duration. interpolateTo
 * starts a segment, and onFrame, called each frame, updates the value that getInterpolatedRotation
 * returns.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class RotationInterpolator
{
    private Angle startRotation = Angle.ZERO;
    private Angle endRotation = Angle.ZERO;
    private Angle interpolatedRotation = Angle.ZERO;
    private Timestamp interpolationStartTime = Timestamp.ofMillis( 0L );
    private Duration interpolationDuration;

    public Angle getInterpolatedRotation()
    {
        return this.interpolatedRotation;
    }

    public void onFrame( Timestamp frameTimestamp )
    {
        Duration elapsed = frameTimestamp.since( interpolationStartTime );
        // Elapsed over duration, capped at 1, and 1 straight away when the duration is null or
        // zero; 50 ms of 200 ms gives 0.25.
        float ratio = interpolationDuration == null || interpolationDuration.toMillis() == 0 ? 1f : (float) elapsed.toMillis() / interpolationDuration.toMillis();
        ratio = Math.min( ratio, 1f ); // Avoid going over the top of target.
        // The delta is normalised before scaling, so the step follows Angle.normalise's range
        // rather than the raw difference, and the sum is normalised again so the output stays in
        // that range.
        Angle rawDeltaAngle = endRotation.minus( startRotation );
        Angle normalisedDeltaAngle = rawDeltaAngle.normalise();
        Angle rawInterpolatedRotation = startRotation.add( normalisedDeltaAngle.scale( ratio ) );
        interpolatedRotation = rawInterpolatedRotation.normalise();
    }

    public void interpolateTo( Angle rotation, Duration interpolationDuration, Timestamp frameTimestamp )
    {
        this.interpolationStartTime = frameTimestamp;
        this.interpolationDuration = interpolationDuration;
        // Unlike PositionInterpolator, the new segment starts from the last computed rotation, so
        // retargeting mid-turn continues from the value shown at the previous frame.
        this.startRotation = interpolatedRotation;
        this.endRotation = rotation;
    }

}
