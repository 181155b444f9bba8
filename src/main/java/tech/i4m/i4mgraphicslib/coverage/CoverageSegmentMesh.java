/*
 * Groups a segment's start and end vertex arrays with its indices. allVertices returns a new array
 * with the start vertices first, so the end vertices begin at startVertices.length.
 */
package tech.i4m.i4mgraphicslib.coverage;

public record CoverageSegmentMesh(float[] startVertices, float[] endVertices, int[] indices) {

    /**
     * Returns concatenated vertex array
     */
    public float[] allVertices() {
        float[] allVertices = new float[startVertices.length + endVertices.length];
        System.arraycopy(startVertices, 0, allVertices, 0, startVertices.length);
        System.arraycopy(endVertices, 0, allVertices, startVertices.length, endVertices.length);
        return allVertices;
    }
}
