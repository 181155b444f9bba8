/*
 * Two work modes, parsed from stored strings with MANUAL_RATE as the fallback.
 */
package tech.i4m.project.utils;

public enum WorkMode {
    MANUAL_RATE,
    VARIABLE_RATE;
    public static WorkMode from(String workModeString) {
        WorkMode ret = MANUAL_RATE;
        // valueOf throws on null or an unknown name, and the catch turns either case into
        // MANUAL_RATE.
        try {
            ret = WorkMode.valueOf(workModeString);
        }
        catch (Exception e) { }
        return ret;
    }
}
