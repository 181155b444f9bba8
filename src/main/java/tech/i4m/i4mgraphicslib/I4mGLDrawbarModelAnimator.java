/*
 * Linearly interpolates a fixed set of 8 vertex floats from the previous target to the newest one
 * over a given duration. onModelUpdated sets the target and time, and onFrame writes a fresh
 * interpolated array. Methods are synchronized so updates and frames can come from different
 * threads.
 */
package tech.i4m.i4mgraphicslib;

public class I4mGLDrawbarModelAnimator {

    private float[] startVertices;
    private float[] endVertices;
    private float[] interpolatedVertices;
    private long timeModelWasUpdatedInMillis;
    private int animationDurationTimeInMillis;

    public I4mGLDrawbarModelAnimator() {
        startVertices = new float[8];
        endVertices = new float[8];
        interpolatedVertices = new float[8];
        timeModelWasUpdatedInMillis = 0;
        animationDurationTimeInMillis = 0;
    }

    /**
     * onFrame replaces this array instead of writing into it, so an array returned earlier is not
     * changed by later frames.
     */
    public synchronized float[] getInterpolatedVertices() {
        return interpolatedVertices;
    }

    public synchronized void onFrame(long nowInMillis) {
        // Example: 100 ms into a 400 ms update gives ratio 0.25. Ratios above 1 hold at 1, and a
        // duration of 0 jumps straight to the end.
        int timeSinceModelWasUpdatedInMillis = (int) (nowInMillis - timeModelWasUpdatedInMillis);
        float ratio;
        if (animationDurationTimeInMillis == 0)
            ratio = 1f;
        else
            ratio = timeSinceModelWasUpdatedInMillis / (float) animationDurationTimeInMillis;
        if (ratio > 1f)
            ratio = 1f;
        float[] interpolatedPoints = new float[8];
        // Only the first 8 floats are read, so newVertices must hold at least 8.
        for (int i = 0; i < 8; i++) {
            float startPoint = startVertices[i];
            float endPoint = endVertices[i];
            float interpolatedPoint = startPoint + ((endPoint - startPoint) * ratio);
            interpolatedPoints[i] = interpolatedPoint;
        }
        interpolatedVertices = interpolatedPoints;
    }

    public synchronized void onModelUpdated(float[] newVertices, int animationDurationTimeInMillis, long nowInMillis) {
        timeModelWasUpdatedInMillis = nowInMillis;
        this.animationDurationTimeInMillis = animationDurationTimeInMillis;
        // The new move starts from the last target, not from the last interpolated frame.
        startVertices = endVertices;
        endVertices = newVertices;
    }
}
