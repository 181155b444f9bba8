/*
 * Each kind of work-screen message, each bound to a fixed level; the display manager keeps at most
 * one message per kind, because it removes any message of the same type before adding one.
 */
package tech.i4m.project.work;

public enum WorkMessageType {
    // Info messages
    AUTOCAL_STATUS(WorkMessageLevel.INFO),
    BUTTON_DISABLED(WorkMessageLevel.INFO),
    DOOR_STATUS(WorkMessageLevel.INFO),
    GPS_STATUS(WorkMessageLevel.INFO),

    // Warning messages
    BELT_TURNING(WorkMessageLevel.WARNING),
    COVERAGE_ALMOST_FULL(WorkMessageLevel.WARNING),
    DOOR_HEIGHT_PROBLEM(WorkMessageLevel.WARNING),
    LOADCELLS_NOT_CALIBRATED(WorkMessageLevel.WARNING),
    OUTPUT_RATE_NOT_MATCHING_TARGET_RATE(WorkMessageLevel.WARNING),
    SPINNER_SPEED_LOW(WorkMessageLevel.WARNING),
    BELT_IS_SLIPPING(WorkMessageLevel.WARNING),
    BELT_IS_MAXED_OUT(WorkMessageLevel.WARNING);

    /**
     * Read by the display manager to choose red or blue styling and to decide whether the alert
     * sound repeats.
     */
    public final WorkMessageLevel level;

    WorkMessageType(WorkMessageLevel level) {
        this.level = level;
    }
}
