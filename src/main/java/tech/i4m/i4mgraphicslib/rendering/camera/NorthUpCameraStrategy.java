package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.math.Vector3;

public class NorthUpCameraStrategy extends PitchedCameraStrategy {

    /**
     * A heading of 90 degrees, measured from the x axis, points along +y.
     */
    private static final Angle NORTH_HEADING = new Angle(90.0f);

    private final HasPosition machine;

    public NorthUpCameraStrategy(final HasPosition machine, final float pitch) {
        super(pitch);
        this.machine = machine;
    }

    @Override protected Angle getCameraHeading() { return NORTH_HEADING; }
    @Override protected Vector3 getTargetPosition() { return machine.getPosition(); }

    /**
     * Optimises this camera so the stored viewport is adjusted so that it includes the supplied array of vertices.
     * This considers pitch and accounts for the camera's field of view of 45 degrees. The largest distances in the
     * x and y direction are considered separately.
     * @param vertices is the array of vertices to include in viewport.
     */
    @Override public void includeInView(final float[] vertices) {
        // Vertices must have at least two values to form an x, y pair.
        if (vertices.length < 2) {
            return;
        }

        final Vector3 machinePosition = machine.getPosition();
        final float machineX = machinePosition.x();
        final float machineY = machinePosition.y();

        float largestDistanceFromMachineToVertexX = 0.0f;
        float largestDistanceFromMachineToVertexY = 0.0f;
        for (int i = 0; i < vertices.length; i += 2) {
            final float x = vertices[i];
            // Absolute extents in x and y are tracked separately rather than as one radial
            // distance.
            final float deltaX = Math.abs(x - machineX);

            if (deltaX > largestDistanceFromMachineToVertexX) {
                largestDistanceFromMachineToVertexX = deltaX;
            }

            final float y = vertices[i + 1];
            final float deltaY = Math.abs(y - machineY);

            if (deltaY > largestDistanceFromMachineToVertexY) {
                largestDistanceFromMachineToVertexY = deltaY;
            }
        }

        final float cameraFieldOfView = 45.0f;

        // The larger of the distances needed for the x and y extents, padded by 10%, is used.
        final double minimumDistanceToCameraThatWillIncludeXVerticesInView =
                (largestDistanceFromMachineToVertexX / Math.tan(Math.toRadians(cameraFieldOfView / 2)))
                + (largestDistanceFromMachineToVertexY);

        // Law of sines: the far edge of the field of view must reach the furthest y extent at the
        // given pitch.
        final double minimumDistanceToCameraThatWillIncludeYVerticesInView =
                (largestDistanceFromMachineToVertexY / Math.sin(Math.toRadians(cameraFieldOfView / 2)))
                        * Math.sin(Math.toRadians(180.0f - (cameraFieldOfView / 2) - pitch));

        // The larger of the two distances, padded by 10%, is used so that both extents fit.
        this.minimumDistanceToCamera = 1.1f *
                Math.max(minimumDistanceToCameraThatWillIncludeXVerticesInView,
                        minimumDistanceToCameraThatWillIncludeYVerticesInView);
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    @Override public CameraMode getCameraMode() { return CameraMode.MACHINE_VIEW; }
}
