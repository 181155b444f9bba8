/*
 * Icon states for the POV button, computed by WorkPovButtonUseCase and drawn by WorkPovButton.
 */
package tech.i4m.project.work;

public enum WorkPovButtonState {
    OVERHEAD_SELECTED_MAP_ENABLED,
    PERSPECTIVE_SELECTED_MAP_ENABLED,
    MAP_SELECTED,
    OVERHEAD_SELECTED_MAP_DISABLED,
    PERSPECTIVE_SELECTED_MAP_DISABLED,
}
