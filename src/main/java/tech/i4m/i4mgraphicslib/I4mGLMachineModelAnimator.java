package tech.i4m.i4mgraphicslib;

/**
 * Interpolates the position and rotation of a machine model between updates.
 */
public class I4mGLMachineModelAnimator {

    private I4mVector3 startPosition = new I4mVector3();
    private I4mVector3 endPosition = new I4mVector3();
    private I4mVector3 interpolatedPosition = new I4mVector3();
    private float startRotation = 0f;
    private float endRotation = 0f;
    private float interpolatedRotation = 0f;
    private long timeModelWasUpdatedInMillis = 0;
    private int animationDurationTimeInMillis = 0;

    public I4mVector3 getInterpolatedPosition() {
        return interpolatedPosition;
    }

    public float getInterpolatedRotation() {
        return interpolatedRotation;
    }

    /**
     * Call once per frame. The result is read through the two getters.
     */
    public void onFrame(long nowInMillis) {

        // How long since the model received the most recent update?
        int timeSinceModelWasUpdatedInMillis =
                (int)(nowInMillis - timeModelWasUpdatedInMillis);

        // How far through the animation of the change in machine state are we?
        float ratio;
        // A zero duration snaps straight to the end state and avoids dividing by zero.
        if (animationDurationTimeInMillis == 0) {
            ratio = 1f;
        }
        else {
            ratio =
                    (float)timeSinceModelWasUpdatedInMillis /
                            (float)animationDurationTimeInMillis;
        }

        // Do not extrapolate beyond the most recent position.
        if (ratio > 1f) ratio = 1f;

        // Calculate position
        float positionCurrentX =
                startPosition.getX() +
                        ((endPosition.getX() - startPosition.getX()) * ratio);
        float positionCurrentY =
                startPosition.getY() +
                        ((endPosition.getY() - startPosition.getY()) * ratio);
        float positionCurrentZ =
                startPosition.getZ() +
                        ((endPosition.getZ() - startPosition.getZ()) * ratio);

        interpolatedPosition =
                new I4mVector3(
                        positionCurrentX,
                        positionCurrentY,
                        positionCurrentZ
                );

        // Calculate rotation angle.
        float smoothing = 5f;
        // Normalising first makes the turn take the short way round. For example, 350 to 10 gives
        // a delta of 20 rather than -340.
        float deltaAngle = normaliseAngle(endRotation - startRotation);
        // Dividing by smoothing means each frame only covers a fifth of the turn, even at ratio 1.
        // The rotation then eases towards the target over several updates, because the next start
        // is taken from the interpolated value.
        float interpolatedRotationNotNormalised = startRotation + (deltaAngle * ratio) / smoothing;
        interpolatedRotation = normaliseAngle(interpolatedRotationNotNormalised);
    }

    /**
     * Maps the angle into (-180, 180]. For example, 190 gives 190 - 1*360 = -170, and 180 stays
     * 180.
     */
    private float normaliseAngle(float angle) {
        return angle - (float)(Math.ceil((180f + angle) / 360f) - 1) * 360f;
    }

    public void onModelUpdated(
            I4mVector3 newPosition,
            float newRotation,
            int animationDurationTimeInMillis,
            long nowInMillis
    ) {

        // Record when the model was updated and how long to animate the
        // change over.
        timeModelWasUpdatedInMillis =
                nowInMillis;
        this.animationDurationTimeInMillis = animationDurationTimeInMillis;

        // Position.
        startPosition = endPosition;
        endPosition = newPosition;

        // Angle.
        startRotation = interpolatedRotation;
        endRotation = newRotation;
    }
}
