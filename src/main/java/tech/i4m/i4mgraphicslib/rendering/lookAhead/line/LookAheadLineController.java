/*
 * Keeps a quad model drawn as the look-ahead line in front of a section, following the same
 * update-then-frame pattern as the implement quad. Each update rebuilds the vertices only when the
 * section width changes, then takes the target position from LookAheadLocationCalculator. That
 * position is the section midpoint pushed forward along the section heading by a distance that
 * grows with the look-ahead distance and the machine speed. Position and rotation targets go to
 * the interpolators, and onFrame advances them and applies their values to the model, so the line
 * glides between machine states.
 */
package tech.i4m.i4mgraphicslib.rendering.lookAhead.line;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.MachinePlaybackBufferListener;
import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.rendering.common.PositionInterpolator;
import tech.i4m.i4mgraphicslib.rendering.common.RotationInterpolator;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.LookAheadLocationCalculator;
import tech.i4m.i4mgraphicslib.rendering.quad.QuadModel;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class LookAheadLineController implements MachinePlaybackBufferListener {
    /**
     * Width the current vertices were built for. Starting at 0, a first section of width 0 builds
     * no vertices.
     */
    private double sectionWidthInMetres = 0;

    private final QuadModel model;

    private final GeoCoordinateConverter coordinateConverter;

    private final PositionInterpolator positionInterpolator;
    private final RotationInterpolator rotationInterpolator;

    private final LookAheadVerticesCalculator verticesCalculator;

    public LookAheadLineController(QuadModel model,
                                   GeoCoordinateConverter coordinateConverter,
                                   PositionInterpolator positionInterpolator,
                                   RotationInterpolator rotationInterpolator,
                                   LookAheadVerticesCalculator verticesCalculator) {
        this.model = model;
        this.coordinateConverter = coordinateConverter;
        this.positionInterpolator = positionInterpolator;
        this.rotationInterpolator = rotationInterpolator;
        this.verticesCalculator = verticesCalculator;
    }

    /**
     * The section width shapes the line, while the look-ahead distance and speed only move it.
     * With distance 5 and speed 2 the line sits 1 + 5 × 2 × 0.4 = 5 m ahead of the midpoint.
     */
    public void onImplementReceived(SectionCoordinates section,
                                    double sectionWidthInMetres,
                                    double lookAheadDistanceInMetres,
                                    double machineSpeedInMetresPerSecond,
                                    Duration timeUntilNewMachineState,
                                    Timestamp frameTimestamp) {
        //Rebuild the vertices of the look-ahead line when the section width changes
        if (this.sectionWidthInMetres != sectionWidthInMetres) {
            this.sectionWidthInMetres = sectionWidthInMetres;

            // The line is shorter than the section, so a 10 m section gives a 6 m line.
            float[] lineVertices = verticesCalculator.calculate(sectionWidthInMetres);

            model.setVertices(lineVertices);
        }
        //Calculates the location of the central look-ahead line
        GeoCoordinate location = LookAheadLocationCalculator.calculateLookAheadLocation(section,
                lookAheadDistanceInMetres,
                machineSpeedInMetresPerSecond);
        //Interpolate the line to its new position
        Vector2 position = coordinateConverter.convertCoordinate(location);
        // The time until the next machine state is the interpolation duration, so the line arrives
        // at this point as the next state is due.
        positionInterpolator.interpolateTo(Vector3.fromVector2(position),
                timeUntilNewMachineState,
                frameTimestamp);
        //Interpolate the section's rotation
        Angle rotation = coordinateConverter.headingToAngle(section.heading());
        // The rotation uses the section heading, the same heading the look-ahead offset was taken
        // along, so the line stays square to the direction of travel.
        rotationInterpolator.interpolateTo(rotation, timeUntilNewMachineState, frameTimestamp);
    }

    /**
     * Each interpolator is advanced before its value is read, so the model shows this frame's
     * value.
     */
    public void onFrame(Timestamp frameTimestamp) {
        positionInterpolator.onFrame(frameTimestamp);
        model.setPosition(positionInterpolator.getInterpolatedPosition());

        rotationInterpolator.onFrame(frameTimestamp);
        model.setRotation(rotationInterpolator.getInterpolatedRotation());
    }

    @Override
    public void onMachineDataAvailable() {
        // Nothing in this class hides the model again.
        model.setVisible(true);
    }
}
