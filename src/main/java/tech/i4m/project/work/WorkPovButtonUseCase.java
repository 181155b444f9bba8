/*
 * Turns the scene point of view and the master switch into a POV button state.
 */
package tech.i4m.project.work;

import tech.i4m.i4mgraphicslib.I4mGLPov;

public class WorkPovButtonUseCase {
    /**
     * North-up and machine-up share an icon and differ only by 2D versus 3D; for example,
     * NORTH_UP_3D with isMasterOn true gives PERSPECTIVE_SELECTED_MAP_DISABLED, while MAP ignores
     * isMasterOn.
     */
    public static WorkPovButtonState calculateWorkPovButtonState(I4mGLPov scenePov, boolean isMasterOn)  {
        switch (scenePov) {
            case NORTH_UP_2D:
            case MACHINE_UP_2D:
                return isMasterOn
                        ? WorkPovButtonState.OVERHEAD_SELECTED_MAP_DISABLED
                        : WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED;
            case NORTH_UP_3D:
            case MACHINE_UP_3D:
                return isMasterOn
                        ? WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_DISABLED
                        : WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_ENABLED;
            case MAP:
                return WorkPovButtonState.MAP_SELECTED;
            // Any other point of view falls back to the overhead, map-enabled icon.
            default:
                return WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED;
        }
    }
}
