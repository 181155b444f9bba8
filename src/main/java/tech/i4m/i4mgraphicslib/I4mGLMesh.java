/*
 * Pairs a vertex array of two floats per vertex with an index array of three entries per triangle;
 * both arrays are returned exactly as they were stored.
 */
package tech.i4m.i4mgraphicslib;

/**
 * A fixed mesh: interleaved x,y vertices and triangle indices into them. The arrays are held as
 * given, not copied. See {@link I4mGLDynamicMesh} for a mesh that grows.
 */
public class I4mGLMesh {

    private final float[] vertices;
    private final int[] indices;

    public I4mGLMesh(float[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    /**
     * Uses zero-length arrays rather than null, so callers can read the lengths and loop over them
     * without a null check.
     */
    public static I4mGLMesh asEmptyMesh() {
        return new I4mGLMesh(new float[0], new int[0]);
    }

    public float[] getVertices() {
        return vertices;
    }

    public int[] getIndices() {
        return indices;
    }
}
