package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.HasTransform;
import tech.i4m.i4mgraphicslib.math.Vector3;

public class MachineUpCameraStrategy extends PitchedCameraStrategy {

    private final HasTransform machine;

    public MachineUpCameraStrategy(final HasTransform machine, final float pitch) {
        super(pitch);
        this.machine = machine;
    }

    /**
     * The camera turns with the machine, so its heading follows the machine rotation.
     */
    @Override protected Angle getCameraHeading() { return machine.getRotation(); }
    @Override protected Vector3 getTargetPosition() { return machine.getPosition(); }

    /**
     * Optimises this camera so the stored viewport is adjusted so that it includes the supplied array of vertices.
     * Adjusts the minimumDistanceToCamera so that the maximum distance from this machine to a vertex can be viewed.
     * @param vertices is the array of vertices to include in viewport.
     */
    @Override
    public void includeInView(final float[] vertices) {
        // Fewer than one x, y pair leaves the current distance unchanged.
        if (vertices.length < 2) {
            return;
        }

        final Vector3 machinePosition = machine.getPosition();
        final float machineX = machinePosition.x();
        final float machineY = machinePosition.y();

        // Starting at zero means vertices all at the machine give a minimum distance of zero.
        double largestDistanceFromMachineToVertexPair = 0.0f;
        // Vertices are read as x, y pairs; an odd length makes the last read go past the end of
        // the array.
        for (int i = 0; i < vertices.length; i += 2) {
            final float x = vertices[i];
            final float deltaX = x - machineX;
            final float y = vertices[i + 1];
            final float deltaY = y - machineY;

            final double delta = Math.hypot(deltaX, deltaY);

            if (delta > largestDistanceFromMachineToVertexPair) {
                largestDistanceFromMachineToVertexPair = delta;
            }
        }

        // Must match the field of view used by the other strategies for the framing maths to
        // agree.
        final float cameraFieldOfView = 45.0f;

        // Distance at which the furthest vertex, padded by 10%, fits within half the field of view.
        this.minimumDistanceToCamera = (1.1f
                * largestDistanceFromMachineToVertexPair
                / Math.tan(Math.toRadians(cameraFieldOfView / 2)));
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.MACHINE_VIEW;
    }
}
