/*
 * A section quad whose colour comes from its state rather than being fixed. The controller sets
 * the active, overlap and control-value flags, and getColour combines them. The section shows the
 * inactive colour unless it is active, not suppressed by overlap shutoff and, under variable
 * control, not at a zero control value.
 */
package tech.i4m.i4mgraphicslib.rendering.section;

import tech.i4m.i4mgraphicslib.rendering.quad.QuadModel;
import tech.i4m.i4mgraphicslib.standard.Colour;

public class SectionModel extends QuadModel {

    private static final Colour ACTIVE_COLOUR = Colour.LIGHT_BLUE;
    private static final Colour INACTIVE_COLOUR = Colour.YELLOW;

    private boolean isActive = false;
    private boolean isOverlapShutoffEnabled = false;
    private boolean isCoverageOverlapping = false;
    private boolean isControlValueZero = false;

    /**
     * Set once in the constructor. Only when true does a zero control value turn the section
     * inactive.
     */
    private final boolean isVariableControl;

    public SectionModel(boolean isVariableControl) {
        super(null); // Colour is determined dynamically based on section state
        this.isVariableControl = isVariableControl;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Any one reason gives yellow. For example, active with shutoff enabled and coverage
     * overlapping gives yellow, while active with shutoff disabled gives light blue even when
     * coverage overlaps.
     */
    @Override
    public Colour getColour() {
        if (!isActive)
            return INACTIVE_COLOUR;

        if (isOverlapShutoffEnabled && isCoverageOverlapping)
            return INACTIVE_COLOUR;

        if (isVariableControl && isControlValueZero)
            return INACTIVE_COLOUR;

        return ACTIVE_COLOUR;
    }

    public void setOverlapShutoffEnabled(boolean overlapShutoffEnabled) {
        isOverlapShutoffEnabled = overlapShutoffEnabled;
    }

    public void setCoverageOverlapping(boolean coverageOverlapping) {
        isCoverageOverlapping = coverageOverlapping;
    }

    public void setControlValueZero(boolean controlValueZero) {
        isControlValueZero = controlValueZero;
    }
}
