package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.boundingBox.HasBoundingBox;
import tech.i4m.i4mgraphicslib.math.HasTransform;
import tech.i4m.i4mgraphicslib.opengl.I4mGLPov;

/**
 * Used to instantiate the various different Camera modes.
 * Implemented as a thin wrapper around the constructors of {@link MapCameraStrategy}, {@link NorthUpCameraStrategy},
 * and {@link MachineUpCameraStrategy}.
 */
public class CameraStrategyFactory {

    /**
     * 90 degrees of pitch gives the straight-down 2D views.
     */
    private static final float PERSPECTIVE_2D_PITCH_IN_DEGREES = 90.0f;
    /**
     * Shallow pitch used for the 3D views.
     */
    private static final float PERSPECTIVE_3D_PITCH_IN_DEGREES = 16.7f;

    private final HasTransform machine;
    private final HasBoundingBox combinedMapAndCoverageBounds;

    /**
     * Create a new CameraStrategyFactory.
     *
     * @param machine the source machine.
     * @param combinedMapAndCoverageBounds The combined bounds of the Map and Map Coverage, framed by the map
     *                                     camera strategy.
     */
    public CameraStrategyFactory(final HasTransform machine, final HasBoundingBox combinedMapAndCoverageBounds) {
        this.machine = machine;
        this.combinedMapAndCoverageBounds = combinedMapAndCoverageBounds;
    }

    /**
     * Create and return the MapCameraStrategy for viewing Maps and Map Coverage.
     */
    public MapCameraStrategy createMapStrategy() {
        // Bounds are read at call time, so each new map strategy frames the current combined
        // bounds.
        return new MapCameraStrategy(combinedMapAndCoverageBounds.getBoundingBox());
    }

    /**
     * Create and return the relevant CameraStrategy given the I4mGLPov.
     * NORTH_UP_2D creates {@link NorthUpCameraStrategy} with {@link #PERSPECTIVE_2D_PITCH_IN_DEGREES}.
     * NORTH_UP_3D creates {@link NorthUpCameraStrategy} with {@link #PERSPECTIVE_3D_PITCH_IN_DEGREES}.
     * MACHINE_UP_2D creates {@link MachineUpCameraStrategy} with PERSPECTIVE_2D_PITCH_IN_DEGREES.
     * MACHINE_UP_3D creates {@link MachineUpCameraStrategy} with PERSPECTIVE_3D_PITCH_IN_DEGREES.
     * Any other value creates {@link MapCameraStrategy}.
     */
    public CameraStrategy create(final I4mGLPov pov) {

        // Each call builds a new strategy, so zoom and view adjustments held by the previous
        // strategy are not carried over.
        return switch (pov) {
            case NORTH_UP_2D -> new NorthUpCameraStrategy(machine, PERSPECTIVE_2D_PITCH_IN_DEGREES);
            case NORTH_UP_3D -> new NorthUpCameraStrategy(machine, PERSPECTIVE_3D_PITCH_IN_DEGREES);
            case MACHINE_UP_2D -> new MachineUpCameraStrategy(machine, PERSPECTIVE_2D_PITCH_IN_DEGREES);
            case MACHINE_UP_3D -> new MachineUpCameraStrategy(machine, PERSPECTIVE_3D_PITCH_IN_DEGREES);
            // Any other point of view falls back to the map strategy.
            default -> createMapStrategy();
        };
    }
}
