package tech.i4m.project.work;

/**
 * A enum class for making essential alerts to users.
 */
public enum WorkAlert {
    /**
     * Each description is joined with newlines into the popup text, in the order the alerts were
     * activated, not in the order declared here.
     */
    BELT_TURNING("Belt is turning."),

    COVERAGE_ALMOST_FULL("Coverage file too large, please delete coverage."),

    DOOR_HEIGHT_PROBLEM("Door height problem."),

    LOADCELLS_NOT_CALIBRATED("Loadcells are not calibrated."),

    RATES_NOT_MATCHING("Output rate not matching the target rate."),

    SPINNER_SPEED_LOW("Spinner speed is low.");

    /** A description of the alert. */
    public final String description;

    /**
     * Creates a new alert.
     * @param description an explanation of the warning message
     */
    WorkAlert(String description) {
        this.description = description;
    }
}
