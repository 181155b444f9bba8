/*
 * Feeds a section quad model from machine data. Each received section sets a new target pose and
 * state, and each frame moves the model toward that target. onImplementReceived rebuilds the quad
 * vertices only when the width changes, converts the section midpoint and heading into a map
 * position and angle, and starts both interpolators toward them over the time until the next
 * machine state. onFrame advances the interpolators, copies their values to the model, and
 * refreshes the flags SectionModel uses to pick its colour.
 */
package tech.i4m.i4mgraphicslib.rendering.section;

import tech.i4m.i4mgraphicslib.CoverageOverlapProvider;
import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.MachinePlaybackBufferListener;
import tech.i4m.i4mgraphicslib.OverlapShutoffSettingsProvider;
import tech.i4m.i4mgraphicslib.controlValue.HasControlValue;
import tech.i4m.i4mgraphicslib.domain.section.Section;
import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.rendering.common.PositionInterpolator;
import tech.i4m.i4mgraphicslib.rendering.common.RotationInterpolator;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class SectionController implements MachinePlaybackBufferListener {

    private final SectionModel model;

    /**
     * Starts at 0, so the first section with a nonzero width triggers a vertex calculation. A
     * width of exactly 0 never does, and the model keeps its zeroed vertices.
     */
    private double sectionWidthInMetres = 0;

    private final GeoCoordinateConverter coordinateConverter;

    private final PositionInterpolator positionInterpolator;
    private final RotationInterpolator rotationInterpolator;

    private final SectionVerticesCalculator verticesCalculator;

    private final OverlapShutoffSettingsProvider overlapShutoffSettingsProvider;
    private final CoverageOverlapProvider coverageOverlapProvider;

    private final HasControlValue sectionControlValue;

    public SectionController(SectionModel model,
                             GeoCoordinateConverter coordinateConverter,
                             PositionInterpolator positionInterpolator,
                             RotationInterpolator rotationInterpolator,
                             SectionVerticesCalculator verticesCalculator,
                             OverlapShutoffSettingsProvider overlapShutoffSettingsProvider,
                             CoverageOverlapProvider coverageOverlapProvider,
                             HasControlValue sectionControlValue) {
        this.model = model;
        this.coordinateConverter = coordinateConverter;
        this.positionInterpolator = positionInterpolator;
        this.rotationInterpolator = rotationInterpolator;
        this.verticesCalculator = verticesCalculator;
        this.overlapShutoffSettingsProvider = overlapShutoffSettingsProvider;
        this.coverageOverlapProvider = coverageOverlapProvider;
        this.sectionControlValue = sectionControlValue;
    }

    public void onImplementReceived(Section section, Duration timeUntilNewMachineState, Timestamp frameTimestamp) {
        // Exact comparison: for example, 0 then 12.0 recalculates, while a repeated 12.0 skips the
        // work and the GPU re-upload that setVertices would trigger.
        if (this.sectionWidthInMetres != section.state().widthInMetres()) {
            this.sectionWidthInMetres = section.state().widthInMetres();

            // The vertices are built around the map origin. The section is placed on the map only
            // through the position and rotation set on the model.
            float[] sectionVertices = verticesCalculator.calculate(this.sectionWidthInMetres);
            model.setVertices(sectionVertices);
        }

        GeoCoordinate midpoint = section.coordinates().midpoint();
        Vector2 position = coordinateConverter.convertCoordinate(midpoint);
        // The interpolator moves from its current value to this target over
        // timeUntilNewMachineState, starting at frameTimestamp.
        positionInterpolator.interpolateTo(Vector3.fromVector2(position), timeUntilNewMachineState, frameTimestamp);

        Angle rotation = coordinateConverter.headingToAngle(section.coordinates().heading());
        rotationInterpolator.interpolateTo(rotation, timeUntilNewMachineState, frameTimestamp);

        // The active flag only affects the colour chosen by SectionModel, not position or
        // visibility.
        model.setActive(section.state().isActive());
    }

    public void onFrame(Timestamp frameTimestamp) {
        // Each interpolator is advanced to this frame's timestamp before its value is read, so the
        // model never gets the previous frame's value.
        positionInterpolator.onFrame(frameTimestamp);
        model.setPosition(positionInterpolator.getInterpolatedPosition());

        rotationInterpolator.onFrame(frameTimestamp);
        model.setRotation(rotationInterpolator.getInterpolatedRotation());

        // These flags are read fresh every frame, so the colour follows provider changes even
        // between machine updates.
        model.setOverlapShutoffEnabled(overlapShutoffSettingsProvider.isOverlapShutoffEnabled());
        model.setCoverageOverlapping(coverageOverlapProvider.isCoverageOverlapping());

        // A control value of exactly 0 counts as zero. SectionModel acts on this only for
        // variable-control sections.
        model.setControlValueZero(sectionControlValue.getControlValue() == 0);
    }

    @Override
    public void onMachineDataAvailable() {
        // Makes the section drawable once data arrives. Nothing here hides it again.
        model.setVisible(true);
    }
}
