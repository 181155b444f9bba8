/*
 * The three GPS conditions: still loading, not connected, or usable.
 */
package tech.i4m.project.work;

public enum GpsState {
    LOADING,
    NOT_CONNECTED,
    OK
}
