/*
 * Moves a single point linearly from its previous target to the newest target over a given
 * duration. onModelUpdated starts a new leg, and each onFrame recomputes the position for the
 * given time. Methods are synchronized so updates and frames may come from different threads.
 */
package tech.i4m.i4mgraphicslib;

public class I4mCoverageLookAheadModelAnimator {

    private I4mVector3 startPosition = new I4mVector3();
    private I4mVector3 endPosition = new I4mVector3();
    private I4mVector3 interpolatedPosition = new I4mVector3();
    private long timeModelWasUpdatedInMillis = 0;
    private int animationDurationTimeInMillis = 0;

    public I4mCoverageLookAheadModelAnimator() {}

    public synchronized I4mVector3 getInterpolatedPosition() {
        return interpolatedPosition;
    }

    public synchronized void onFrame(long nowInMillis) {
        // Example: 250 ms into a 1000 ms leg gives ratio 0.25. A duration of 0 snaps to the end,
        // and ratios past 1 hold at the end.
        int timeSinceModelWasUpdatedInMillis = (int) (nowInMillis - timeModelWasUpdatedInMillis);
        float ratio;
        if (animationDurationTimeInMillis == 0)
            ratio = 1f;
        else
            ratio = timeSinceModelWasUpdatedInMillis / (float) animationDurationTimeInMillis;
        if (ratio > 1f)
            ratio = 1f;
        float positionCurrentX = startPosition.getX() + (endPosition.getX() - startPosition.getX()) * ratio;
        float positionCurrentY = startPosition.getY() + (endPosition.getY() - startPosition.getY()) * ratio;
        float positionCurrentZ = startPosition.getZ() + (endPosition.getZ() - startPosition.getZ()) * ratio;
        // A fresh vector is made each frame, so a reference returned earlier keeps its old value.
        interpolatedPosition = new I4mVector3(positionCurrentX, positionCurrentY, positionCurrentZ);
    }

    public synchronized void onModelUpdated(I4mVector3 newPosition, int animationDurationTimeInMillis, long nowInMillis) {
        timeModelWasUpdatedInMillis = nowInMillis;
        this.animationDurationTimeInMillis = animationDurationTimeInMillis;
        // The new leg starts from the previous target, not the current interpolated point, so an
        // update mid-leg makes the point jump to the old target.
        startPosition = endPosition;
        endPosition = newPosition;
    }
}
