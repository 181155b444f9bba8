/*
 * Animates the coverage mesh between updates. Each update is either a new section or a change to
 * existing geometry, decided by comparing the vertex-array length with the section count. For a
 * new section, the mesh's first half of vertices stays fixed while a copy of it moves toward the
 * second half. Otherwise the whole mesh moves from the previous vertices to the new ones. onFrame
 * rebuilds the mesh with the indices from the latest update, and all public methods are
 * synchronized.
 */
package tech.i4m.i4mgraphicslib;

public class I4mGLCoverageMapModelAnimator {

    private I4mGLMesh interpolatedMesh;
    private float[] startVertices;
    private float[] endVertices;
    private int[] indices;
    private boolean isNewSection;
    private long timeModelWasUpdatedInMillis;
    private int animationDurationTimeInMillis;

    public I4mGLCoverageMapModelAnimator() {
        interpolatedMesh = I4mGLMesh.asEmptyMesh();
        startVertices = new float[0];
        endVertices = new float[0];
        indices = new int[0];
        isNewSection = false;
        timeModelWasUpdatedInMillis = 0;
        animationDurationTimeInMillis = 0;
    }

    public synchronized I4mGLMesh getInterpolatedMesh() {
        return interpolatedMesh;
    }

    public synchronized void onFrame(long nowInMillis) {
        // Nothing is rebuilt until an update has supplied start vertices.
        if (startVertices.length == 0)
            return;
        if (isNewSection)
            onFrameIsNewSection(nowInMillis);
        else
            onFrameIsNotNewSection(nowInMillis);
    }

    private void onFrameIsNewSection(long nowInMillis) {
        // Elapsed time over duration gives the ratio, capped at 1; a duration of 0 snaps straight
        // to the end.
        int timeSinceModelWasUpdatedInMillis = (int) (nowInMillis - timeModelWasUpdatedInMillis);
        float ratio;
        if (animationDurationTimeInMillis == 0)
            ratio = 1f;
        else
            ratio = timeSinceModelWasUpdatedInMillis / (float) animationDurationTimeInMillis;
        if (ratio > 1f)
            ratio = 1f;
        float[] interpolatedVertices = new float[endVertices.length];
        // Moves each float from its first-half value toward the matching second-half value.
        for (int i = 0; i < endVertices.length; i++) {
            float startPoint = startVertices[i];
            float endPoint = endVertices[i];
            float interpolatedVertex = startPoint + ((endPoint - startPoint) * ratio);
            interpolatedVertices[i] = interpolatedVertex;
        }
        // The output is the fixed first half followed by the moving copy, so it has the same
        // length as the incoming mesh.
        float[] vertices = new float[startVertices.length + interpolatedVertices.length];
        System.arraycopy(startVertices, 0, vertices, 0, startVertices.length);
        System.arraycopy(interpolatedVertices, 0, vertices, startVertices.length, interpolatedVertices.length);
        interpolatedMesh = new I4mGLMesh(vertices, indices);
    }

    private void onFrameIsNotNewSection(long nowMillis) {
        // Same ratio rule: elapsed over duration, capped at 1, and 1 when the duration is 0.
        int timeSinceModelWasUpdatedInMillis = (int) (nowMillis - timeModelWasUpdatedInMillis);
        float ratio;
        if (animationDurationTimeInMillis == 0)
            ratio = 1f;
        else
            ratio = timeSinceModelWasUpdatedInMillis / (float) animationDurationTimeInMillis;
        if (ratio > 1f)
            ratio = 1f;
        float[] interpolatedVertices = new float[endVertices.length];
        // The loop indexes both arrays by end's length, so start must be at least as long as end.
        for (int i = 0; i < endVertices.length; i++) {
            float startPoint = startVertices[i];
            float endPoint = endVertices[i];
            float interpolatedVertex = startPoint + ((endPoint - startPoint) * ratio);
            interpolatedVertices[i] = interpolatedVertex;
        }
        interpolatedMesh = new I4mGLMesh(interpolatedVertices, indices);
    }

    public synchronized void onModelUpdated(I4mGLMesh newMesh, int sectionCount, int animationDurationTimeInMillis, long nowInMillis) {
        timeModelWasUpdatedInMillis = nowInMillis;
        this.animationDurationTimeInMillis = animationDurationTimeInMillis;
        // Until the next onFrame, getInterpolatedMesh returns an empty mesh.
        interpolatedMesh = I4mGLMesh.asEmptyMesh();
        isNewSection = isNewSection(newMesh, sectionCount);
        if (isNewSection) {
            float[] meshVertices = newMesh.getVertices();
            // Example: sectionCount 2 with 12 vertex floats counts as a new section; floats 0 to 5
            // become start and floats 6 to 11 become end.
            startVertices = new float[meshVertices.length / 2];
            System.arraycopy(meshVertices, 0, startVertices, 0, startVertices.length);
            endVertices = new float[meshVertices.length / 2];
            System.arraycopy(meshVertices, (meshVertices.length / 2), endVertices, 0, endVertices.length);
        } else {
            // The previous end becomes the start, so the move begins from the last target rather
            // than the last drawn frame.
            startVertices = endVertices;
            endVertices = newMesh.getVertices();
        }
        indices = newMesh.getIndices();
    }

    private boolean isNewSection(I4mGLMesh newMesh, int sectionCount) {
        // A new section is detected when the vertex array holds exactly 4 floats for each of
        // sectionCount + 1.
        return (sectionCount + 1) * 4 == newMesh.getVertices().length;
    }
}
