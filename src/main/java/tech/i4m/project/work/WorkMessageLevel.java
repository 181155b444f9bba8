/*
 * Severity of a message; any WARNING hides INFO messages and starts the alert sound.
 */
package tech.i4m.project.work;

public enum WorkMessageLevel {
    INFO,
    WARNING
}
