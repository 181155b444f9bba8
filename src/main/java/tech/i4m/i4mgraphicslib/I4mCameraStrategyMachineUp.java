/*
 * Places a follow camera above and behind the machine model, aimed at the machine's position, with
 * its horizontal offset turned by the machine's rotation so the view swings with the machine.
 * Camera distance is the default distance times zoom, but never less than a floor that
 * includeInView raises so that given vertices fit in the field of view. The up vector and the
 * horizon height reuse the same pitch and distance, so they agree with the position. Pitch and
 * rotation are in degrees, and zoom stays within 0.5 to 1. translate does nothing, and reset
 * restores only zoom.
 */
package tech.i4m.i4mgraphicslib;

public class I4mCameraStrategyMachineUp implements I4mCameraStrategy {

    private final static double DEFAULT_DISTANCE_TO_CAMERA = 0.002f;
    private final static float ZOOM_MINIMUM = 0.5f;
    private final static float ZOOM_MAXIMUM = 1f;

    private final I4mModelMachine machineModel;
    private float zoom = 1f;
    private float pitch;

    /**
     * The floor starts at 0.001, which equals the default distance at minimum zoom, so it has no
     * effect until includeInView raises it.
     */
    private double minimumDistanceToCamera = DEFAULT_DISTANCE_TO_CAMERA / 2;

    public I4mCameraStrategyMachineUp(I4mModelMachine machineModel, float pitch) {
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
        // Floor example: at zoom 0.5 the scaled distance is 0.001, but a floor of 0.003 set by
        // includeInView makes the distance 0.003.
        double distanceToCamera = Math.max(DEFAULT_DISTANCE_TO_CAMERA * zoom, minimumDistanceToCamera);
        // Pitch splits the distance into height and ground offset; at pitch 30 a distance of 0.002
        // gives 0.001 up and about 0.00173 along the ground.
        double distanceFromCameraToTargetVertical = distanceToCamera * Math.sin(Math.toRadians(pitch));
        double distanceFromCameraToTargetHorizontal = distanceToCamera * Math.cos(Math.toRadians(pitch));
        I4mOpenGLTransform machineTransform = machineModel.getTransform();
        float machineRotation = machineTransform.getRotation();
        // The ground offset is projected by the machine rotation. At rotation 0 the camera sits on
        // the -X side of the machine, and at rotation 90 on the -Y side.
        double distanceFromCameraToTargetX = distanceFromCameraToTargetHorizontal * Math.cos(Math.toRadians(machineRotation));
        double distanceFromCameraToTargetY = distanceFromCameraToTargetHorizontal * Math.sin(Math.toRadians(machineRotation));
        double distanceFromCameraToTargetZ = distanceFromCameraToTargetVertical;
        I4mVector3 targetPosition = machineTransform.getPosition();
        double cameraPositionX = targetPosition.getX() - distanceFromCameraToTargetX;
        double cameraPositionY = targetPosition.getY() - distanceFromCameraToTargetY;
        double cameraPositionZ = targetPosition.getZ() + distanceFromCameraToTargetZ;
        return new I4mVector3((float) cameraPositionX, (float) cameraPositionY, (float) cameraPositionZ);
    }

    @Override
    public I4mVector3 calculateCameraUp() {
        I4mOpenGLTransform machineTransform = machineModel.getTransform();
        float machineRotation = machineTransform.getRotation();
        // front lies along the line between camera and target, built from the same rotation and
        // pitch. Its sign cancels across the two cross products below, so the resulting up is
        // unchanged either way.
        float frontX = (float) (-Math.cos(Math.toRadians(machineRotation)) * Math.cos(Math.toRadians(pitch)));
        float frontZ = (float) Math.sin(Math.toRadians(pitch));
        float frontY = (float) -(Math.sin(Math.toRadians(machineRotation)) * Math.cos(Math.toRadians(pitch)));
        I4mVector3 front = new I4mVector3(frontX, frontY, frontZ);
        front.normalise();
        I4mVector3 worldUp = new I4mVector3(0f, 0f, 1f);
        // Crossing with world +Z gives a horizontal right vector. Crossing back gives an up vector
        // perpendicular to the line of sight.
        I4mVector3 cameraRight = I4mVector3.cross(front, worldUp);
        cameraRight.normalise();
        I4mVector3 cameraUp = I4mVector3.cross(cameraRight, front);
        cameraUp.normalise();
        return cameraUp;
    }

    @Override
    public float calculateHorizonInClipSpace() {
        // L is the length of the top and bottom view rays out to the far plane. Az and Bz are the
        // heights of their far ends relative to the target, with Cz as the camera height.
        float L = I4mOpenGLCamera.getFar() / (float) Math.cos(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2);
        double distanceToCamera = Math.max(DEFAULT_DISTANCE_TO_CAMERA * zoom, minimumDistanceToCamera);
        double distanceFromCameraToTargetVertical = distanceToCamera * Math.sin(Math.toRadians(pitch));
        float Cz = (float) distanceFromCameraToTargetVertical;
        float Az = (float) Math.sin(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2 - Math.toRadians(pitch)) * L + Cz;
        float Bz = Cz - (float) Math.sin(Math.toRadians(I4mOpenGLCamera.getFieldOfView()) / 2 + Math.toRadians(pitch)) * L;
        // When both ray ends lie below the target plane, ground fills the whole view and the
        // horizon is placed at the top, 1.
        if (Az < 0 && Bz < 0) return 1f;

        // BH and HA split the far edge at the target plane, and the fraction is mapped from 0..1
        // to clip range -1..1. At pitch 0, Cz is 0, so Az = -Bz, BH = HA, and the result is 0, the
        // centre.
        float BH = -Bz / (float) Math.sin(Math.toRadians(90f - pitch));
        float HA = Az / (float) Math.sin(Math.toRadians(90f - pitch));
        return ((BH / (BH + HA)) - 0.5f) * 2;
    }

    @Override
    public void zoom(float factor) {
        // Example: zoom 0.6 times factor 0.5 gives 0.3, which is clamped to 0.5. Zoom 1 times 1.2
        // is clamped to 1.
        float newZoom = zoom * factor;
        if (newZoom > ZOOM_MAXIMUM)
            zoom = ZOOM_MAXIMUM;
        else if (newZoom < ZOOM_MINIMUM)
            zoom = ZOOM_MINIMUM;
        else
            zoom = newZoom;
    }

    /**
     * Panning has no effect; the view stays tied to the machine's position.
     */
    @Override
    public void translate(float x, float y) {
    }

    @Override
    public void reset() {
        // The floor set by includeInView is kept.
        zoom = 1f;
    }

    @Override
    public void includeInView(float[] vertices) {
        // vertices are read as interleaved x,y pairs; fewer than two values leaves the floor
        // unchanged.
        if (vertices.length < 2)
            return;
        I4mVector3 machineModelPosition = machineModel.getTransform().getPosition();
        float machineX = machineModelPosition.getX();
        float machineY = machineModelPosition.getY();
        double largestDistanceFromMachineToVertexPair = 0;
        // The index advances twice per pass: once inside the x read and once by the loop, past y.
        for (int i = 0; i < vertices.length; i++) {
            float deltaX = vertices[i++] - machineX;
            float deltaY = vertices[i] - machineY;
            double delta = Math.hypot(deltaX, deltaY);
            if (delta > largestDistanceFromMachineToVertexPair) {
                largestDistanceFromMachineToVertexPair = delta;
            }
        }
        float cameraFieldOfView = I4mOpenGLCamera.getFieldOfView();
        float factor = 1.1f;
        // The floor is the distance at which a circle of the largest planar radius fills half the
        // field of view, plus a 10% margin. It replaces any earlier floor. Example: radius 0.001
        // at field 60 gives 1.1 × 0.001 / 0.577 ≈ 0.0019.
        minimumDistanceToCamera = factor * largestDistanceFromMachineToVertexPair / Math.tan(Math.toRadians(cameraFieldOfView / 2));
    }
}
