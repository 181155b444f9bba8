/*
 * Follow camera like the machine-up strategy, but with a fixed heading of 90 degrees. The camera
 * always sits on the -Y side of the machine looking toward +Y, whatever the machine's rotation.
 * Distance is the default times zoom, with a floor from includeInView, and zoom stays within 0.5
 * to 1. includeInView measures separate X and Y extents and sizes the floor for each against the
 * pitched view. The horizon calculation matches the machine-up strategy because heading does not
 * enter it.
 */
package tech.i4m.i4mgraphicslib;

public class I4mCameraStrategyNorthUp implements I4mCameraStrategy {

    private final static double DEFAULT_DISTANCE_TO_CAMERA = 0.002f;
    private final static float ZOOM_MINIMUM = 0.5f;
    private final static float ZOOM_MAXIMUM = 1f;

    private final I4mModelMachine machineModel;
    private float zoom = 1f;
    private float pitch;

    /**
     * The floor starts at 0.001, the same as the default distance at minimum zoom, so it only
     * matters once includeInView raises it.
     */
    private double minimumDistanceToCamera = DEFAULT_DISTANCE_TO_CAMERA / 2;

    public I4mCameraStrategyNorthUp(I4mModelMachine machineModel, float pitch) {
        this.machineModel = machineModel;
        this.pitch = pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    @Override
    public I4mVector3 calculateCameraLookAt() {
        I4mOpenGLTransform machineTransform = machineModel.getTransform();
        return machineTransform.getPosition();
    }

    @Override
    public I4mVector3 calculateCameraPosition() {
        // Worked split: at pitch 30, a distance of 0.002 gives a height of 0.001 and a ground
        // offset of about 0.00173.
        double distanceToCamera = Math.max(DEFAULT_DISTANCE_TO_CAMERA * zoom, minimumDistanceToCamera);
        double distanceFromCameraToTargetVertical = distanceToCamera * Math.sin(Math.toRadians(pitch));
        double distanceFromCameraToTargetHorizontal = distanceToCamera * Math.cos(Math.toRadians(pitch));
        // With heading 90, cos is about zero and sin is 1, so the whole ground offset goes along
        // -Y from the machine.
        double north = 90.0;
        double distanceFromCameraToTargetX = distanceFromCameraToTargetHorizontal * Math.cos(Math.toRadians(north));
        double distanceFromCameraToTargetY = distanceFromCameraToTargetHorizontal * Math.sin(Math.toRadians(north));
        double distanceFromCameraToTargetZ = distanceFromCameraToTargetVertical;
        I4mOpenGLTransform machineTransform = machineModel.getTransform();
        I4mVector3 targetPosition = machineTransform.getPosition();
        double cameraPositionX = targetPosition.getX() - distanceFromCameraToTargetX;
        double cameraPositionY = targetPosition.getY() - distanceFromCameraToTargetY;
        double cameraPositionZ = targetPosition.getZ() + distanceFromCameraToTargetZ;
        return new I4mVector3((float) cameraPositionX, (float) cameraPositionY, (float) cameraPositionZ);
    }

    @Override
    public I4mVector3 calculateCameraUp() {
        // The front direction uses the same fixed heading, so up never depends on machine
        // rotation. Its sign cancels in the two cross products.
        float north = 90f;
        float frontX = (float) (-Math.cos(Math.toRadians(north)) * Math.cos(Math.toRadians(pitch)));
        float frontZ = (float) Math.sin(Math.toRadians(pitch));
        float frontY = (float) -(Math.sin(Math.toRadians(north)) * Math.cos(Math.toRadians(pitch)));
        I4mVector3 front = new I4mVector3(frontX, frontY, frontZ);
        front.normalise();
        I4mVector3 worldUp = new I4mVector3(0f, 0f, 1f);
        I4mVector3 cameraRight = I4mVector3.cross(front, worldUp);
        cameraRight.normalise();
        I4mVector3 cameraUp = I4mVector3.cross(cameraRight, front);
        cameraUp.normalise();
        return cameraUp;
    }

    @Override
    public float calculateHorizonInClipSpace() {
        // L is the far-plane length of the top and bottom view rays. Az and Bz are their end
        // heights relative to the target, with Cz as the camera height.
        float L = I4mOpenGLCamera.getFar() / (float) Math.cos(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2);
        double distanceToCamera = Math.max(DEFAULT_DISTANCE_TO_CAMERA * zoom, minimumDistanceToCamera);
        double distanceFromCameraToTargetVertical = distanceToCamera * Math.sin(Math.toRadians(pitch));
        float Cz = (float) distanceFromCameraToTargetVertical;
        float Az = (float) Math.sin(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2 - Math.toRadians(pitch)) * L + Cz;
        float Bz = Cz - (float) Math.sin(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2 + Math.toRadians(pitch)) * L;
        // Both far ends below the target plane means ground fills the view, so the horizon is put
        // at the top, 1.
        if (Az < 0 && Bz < 0) return 1f;

        // Splitting the far edge at the target plane and mapping 0..1 to -1..1 puts the horizon at
        // 0 for pitch 0.
        float BH = -Bz / (float) Math.sin(Math.toRadians(90f - pitch));
        float HA = Az / (float) Math.sin(Math.toRadians(90f - pitch));
        return ((BH / (BH + HA)) - 0.5f) * 2;
    }

    @Override
    public void zoom(float factor) {
        // Example: 0.8 × 2 = 1.6 is clamped to 1, and 0.8 × 0.5 = 0.4 is clamped to 0.5.
        float newZoom = zoom * factor;
        if (newZoom > ZOOM_MAXIMUM)
            zoom = ZOOM_MAXIMUM;
        else if (newZoom < ZOOM_MINIMUM)
            zoom = ZOOM_MINIMUM;
        else
            zoom = newZoom;
    }

    @Override
    public void translate(float x, float y) {
    }

    @Override
    public void reset() {
        // Only zoom is reset; the floor from includeInView is kept.
        zoom = 1f;
    }

    @Override
    public void includeInView(float[] vertices) {
        // Values are interleaved x,y pairs; fewer than two leaves the floor as it was.
        if (vertices.length < 2)
            return;
        I4mVector3 machineModelPosition = machineModel.getTransform().getPosition();
        float machineX = machineModelPosition.getX();
        float machineY = machineModelPosition.getY();
        float largestDistanceFromMachineToVertexX = 0;
        float largestDistanceFromMachineToVertexY = 0;
        // The index advances twice per pass, once in the x read and once in the loop header. X and
        // Y maxima are tracked separately as absolute offsets.
        for (int i = 0; i < vertices.length; i++) {
            float deltaX = Math.abs(vertices[i++] - machineX);
            if (deltaX > largestDistanceFromMachineToVertexX) {
                largestDistanceFromMachineToVertexX = deltaX;
            }
            float deltaY = Math.abs(vertices[i] - machineY);
            if (deltaY > largestDistanceFromMachineToVertexY) {
                largestDistanceFromMachineToVertexY = deltaY;
            }
        }
        float cameraFieldOfView = I4mOpenGLCamera.getFieldOfView();
        // Distance that fits the X extent in half the field of view, lengthened by the Y extent.
        double minimumDistanceToCameraThatWillIncludeXVerticesInView = largestDistanceFromMachineToVertexX / Math.tan(Math.toRadians(cameraFieldOfView / 2)) + largestDistanceFromMachineToVertexY;
        // Law of sines in the triangle formed by camera, machine and farthest Y point, with angle
        // fov/2 at the camera and pitch at the machine. Example: Y 0.001, field 60, pitch 30 gives
        // 0.001 / 0.5 × sin 120 ≈ 0.00173.
        double minimumDistanceToCameraThatWillIncludeYVerticesInView = (largestDistanceFromMachineToVertexY / Math.sin(Math.toRadians(cameraFieldOfView / 2))) * (Math.sin(Math.toRadians(180 - cameraFieldOfView / 2 - pitch)));
        float factor = 1.1f;
        // The larger of the two distances, plus 10%, replaces the floor.
        minimumDistanceToCamera = factor * Math.max(minimumDistanceToCameraThatWillIncludeXVerticesInView, minimumDistanceToCameraThatWillIncludeYVerticesInView);
    }
}
