/*
 * Static rules for the map point of view: stepping to the next view on a toggle, building a view
 * from the stored north-up and 2D preferences, and testing a view for 2D or MAP.
 */
package tech.i4m.project.work;

import tech.i4m.i4mgraphicslib.I4mGLPov;

public class ScenePovUseCase {

    /**
     * Within the preferred orientation this cycles 2D to 3D to MAP. With the master on, 3D returns
     * to 2D and skips MAP. Any other current view, MAP or the other orientation included, restarts
     * at 2D.
     */
    public static I4mGLPov toggleScenePov(
            boolean userPrefersNorthUp,
            I4mGLPov currentPov,
            boolean isMasterOn
    ) {
        if (userPrefersNorthUp) {
            return handleUserPrefersNorthUp(currentPov, isMasterOn);
        } else {
            return handleUserPrefersMachineUp(currentPov, isMasterOn);
        }
    }

    private static I4mGLPov handleUserPrefersNorthUp(
            I4mGLPov currentPov,
            boolean isMasterOn
    ) {
        switch (currentPov) {
            case NORTH_UP_2D: {
                return I4mGLPov.NORTH_UP_3D;
            }
            case NORTH_UP_3D: {
                return isMasterOn ? I4mGLPov.NORTH_UP_2D : I4mGLPov.MAP;
            }
            default: {
                return I4mGLPov.NORTH_UP_2D;
            }
        }
    }

    private static I4mGLPov handleUserPrefersMachineUp(
            I4mGLPov currentPov,
            boolean isMasterOn
    ) {
        switch (currentPov) {
            case MACHINE_UP_2D: {
                return I4mGLPov.MACHINE_UP_3D;
            }
            case MACHINE_UP_3D: {
                return isMasterOn ? I4mGLPov.MACHINE_UP_2D : I4mGLPov.MAP;
            }
            default: {
                return I4mGLPov.MACHINE_UP_2D;
            }
        }
    }

    public static I4mGLPov calculateUserPreferredPov(
            boolean userPrefersNorthUp,
            boolean userPrefers2D
    ) {
        if (userPrefersNorthUp && userPrefers2D) {
            return I4mGLPov.NORTH_UP_2D;
        } else if (userPrefersNorthUp && !userPrefers2D) {
            return I4mGLPov.NORTH_UP_3D;
        } else if (!userPrefersNorthUp && userPrefers2D) {
            return I4mGLPov.MACHINE_UP_2D;
        } else {
            return I4mGLPov.MACHINE_UP_3D;
        }
    }

    /**
     * Only MAP returns false, so it never decides what is stored as the 2D choice.
     */
    public static boolean shouldStoreNewPreferredPov2D(I4mGLPov pov) {
        return pov != I4mGLPov.MAP;
    }

    /**
     * Any view that is not explicitly 3D counts as 2D, and that includes MAP.
     */
    public static boolean calculateUserPrefersPov2D(I4mGLPov pov) {
        return pov != I4mGLPov.MACHINE_UP_3D && pov != I4mGLPov.NORTH_UP_3D;
    }
}
