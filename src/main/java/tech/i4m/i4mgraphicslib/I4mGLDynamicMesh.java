package tech.i4m.i4mgraphicslib;

import java.io.Serializable;

/**
 * A mesh of OpenGL vertices and indices. Unlike {@link I4mGLMesh} the contents
 * of this class can be added to and removed from after it is created.
 */
public class I4mGLDynamicMesh implements Serializable {

    /**
     * Filled from the front, so only slots before verticesArrayIndex hold live data; the rest is
     * spare capacity.
     */
    private final float[] vertices;

    private final int[] indices;

    /**
     * Count of vertex floats in use, and also where the next insert writes. Stays within 0 to
     * vertices.length.
     */
    private int verticesArrayIndex;

    private int indicesArrayIndex;

    /**
     * Create a new, empty mesh.
     *
     * @param verticesArrayLength Length of vertices array.
     * @param indicesArrayLength  Length of indices array.
     */
    public I4mGLDynamicMesh(int verticesArrayLength, int indicesArrayLength) {
        vertices = new float[verticesArrayLength];
        indices = new int[indicesArrayLength];
        verticesArrayIndex = 0;
        indicesArrayIndex = 0;
    }

    /**
     * Takes the arrays as given and does not check the counts against their lengths. The counts
     * must not exceed them, or the next insert can write past the end.
     */
    public I4mGLDynamicMesh(
            float[] vertices,
            int[] indices,
            int verticesArrayIndex,
            int indicesArrayIndex
    ) {
        this.vertices = vertices;
        this.indices = indices;
        this.verticesArrayIndex = verticesArrayIndex;
        this.indicesArrayIndex = indicesArrayIndex;
    }

    public float[] getVertices() {
        return vertices;
    }

    public int[] getIndices() {
        return indices;
    }

    public int getVerticesArrayIndex() {
        return verticesArrayIndex;
    }

    public int getIndicesArrayIndex() {
        return indicesArrayIndex;
    }

    /**
     * Pops from the end by the size of the given mesh, so it only undoes the most recent insert of
     * that mesh. The counts stop at zero rather than going negative.
     */
    public void remove(I4mGLMesh mesh) {

        // remove vertices.
        int numVerticesToRemove = mesh.getVertices().length;
        for (int i=numVerticesToRemove; i > 0; i--) {
            if (verticesArrayIndex != 0) {
                verticesArrayIndex--;
                vertices[verticesArrayIndex] = 0;
            }
        }

        // remove indices.
        int numIndicesToRemove = mesh.getIndices().length;
        for (int i=numIndicesToRemove; i > 0; i--) {
            if (indicesArrayIndex != 0) {
                indicesArrayIndex--;
                indices[indicesArrayIndex] = 0;
            }
        }
    }

    /**
     * Does nothing when the mesh does not fit. Nothing in the arrays changes in that case, and the
     * caller gets no signal.
     */
    public void insert(I4mGLMesh mesh) {

        // If the mesh can fit inside the remaining space inside of this
        // I4mGLDynamicMesh, then update both the indices and vertices arrays.
        if (!hasEnoughSpaceRemainingToInsert(mesh)) return;
        updateVertices(mesh.getVertices());
        updateIndices(mesh.getIndices());
    }

    /**
     * Checks if this mesh contains enough capacity within its indices and
     * vertices array to contain the supplied mesh.
     *
     * @param mesh The mesh we want to add to this one.
     *
     * @return True if there is enough room, false otherwise.
     */
    public boolean hasEnoughSpaceRemainingToInsert(I4mGLMesh mesh) {

        float[] meshVertices = mesh.getVertices();
        int[] meshIndices = mesh.getIndices();

        return (meshVertices.length <= verticesLengthRemaining()) &&
                (meshIndices.length <= indicesLengthRemaining());
    }

    private int verticesLengthRemaining() {
        return vertices.length - verticesArrayIndex;
    }

    private int indicesLengthRemaining() {
        return indices.length - indicesArrayIndex;
    }

    /**
     * The caller must check capacity first; this loop does no bounds check of its own.
     */
    private void updateVertices(float[] vertices) {

        for (float vertex : vertices) {
            this.vertices[verticesArrayIndex] = vertex;
            verticesArrayIndex++;
        }
    }

    private void updateIndices(int[] indices) {

        for (int index : indices) {
            this.indices[indicesArrayIndex] = index;
            indicesArrayIndex++;
        }
    }
}
