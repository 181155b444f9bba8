/*
 * Holds a fixed-capacity pair of CPU-side vertex and index arrays for one coverage mesh.
 * addPermanent fills them from the front and advances the write positions. addTemp writes at the
 * current positions without advancing them, so the next add overwrites it. Every add, clear or
 * restore records the touched span in the dirty vertex and index ranges, which the renderer reads,
 * uploads and then resets with clearDirty. restore swaps in new arrays built from CoverageData and
 * clear zeroes the existing ones, and both mark the whole arrays dirty.
 */
package tech.i4m.i4mgraphicslib.coverage;

import java.util.Arrays;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.rendering.common.DirtyRange;

// stores and manages a coverage model array containing vertex and index data, tracking which ranges are dirty.
public class CoverageModel {
    /**
     * Starts false, so a new model is not drawn until setVisible(true) is called.
     */
    private boolean isVisible;

    /**
     * Null means no pending change; otherwise it is the element offset and length still to be
     * copied to the GPU.
     */
    private DirtyRange dirtyVertexRange = null;
    private DirtyRange dirtyIndexRange = null;

    private float[] vertices;
    private int[] indices;

    /**
     * Element counts written by addPermanent or restore, which are also the positions where the
     * next add starts writing.
     */
    private int verticesArrayIndex;
    private int indicesArrayIndex;

    public CoverageModel(float[] vertices, int[] indices, int verticesArrayIndex, int indicesArrayIndex) {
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

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public Optional<DirtyRange> getDirtyVertexRange() {
        return dirtyVertexRange == null ? Optional.empty() : Optional.of(dirtyVertexRange);
    }

    public Optional<DirtyRange> getDirtyIndexRange() {
        return dirtyIndexRange == null ? Optional.empty() : Optional.of(dirtyIndexRange);
    }

    /**
     * Returns the fraction used in the fuller of the two arrays, e.g. 250 of 1000 vertex floats
     * (0.25) and 300 of 600 indices (0.5) give 0.5.
     */
    public float getCapacityOccupied() {
        float verticesOccupied = verticesArrayIndex / (float) vertices.length;
        float indicesOccupied = indicesArrayIndex / (float) indices.length;
        return Math.max(verticesOccupied, indicesOccupied);
    }

    public void markFullyDirty() {
        dirtyVertexRange = new DirtyRange(0, vertices.length);
        dirtyIndexRange = new DirtyRange(0, indices.length);
    }

    public void clearDirty() {
        dirtyVertexRange = null;
        dirtyIndexRange = null;
    }

    public void restore(CoverageData coverageData) {
        // The capacities of coverageData must be at least its data lengths, or arraycopy throws;
        // the space past the data stays zero for later adds.
        float[] restoredVertices = new float[coverageData.verticesCapacity()];
        System.arraycopy(coverageData.vertices(), 0, restoredVertices, 0, coverageData.vertices().length);

        int[] restoredIndices = new int[coverageData.indicesCapacity()];
        System.arraycopy(coverageData.indices(), 0, restoredIndices, 0, coverageData.indices().length);

        vertices = restoredVertices;
        indices = restoredIndices;
        // Write positions move to the end of the restored data, so further permanent adds append
        // after it.
        verticesArrayIndex = coverageData.vertices().length;
        indicesArrayIndex = coverageData.indices().length;

        markFullyDirty();
    }

    public void clear() {
        // Zeroing makes every index refer to vertex 0, so all triangles become degenerate and
        // nothing from before is drawn once this is uploaded.
        Arrays.fill(vertices, 0f);
        Arrays.fill(indices, 0);

        verticesArrayIndex = 0;
        indicesArrayIndex = 0;

        markFullyDirty();
    }

    // add temporary model, the temporary model should replace previous temporary model
    public boolean addTemp(float[] vertices, int[] indices) {
        // Returns false without changing anything when either array lacks room, e.g. write
        // position 90 plus 20 new floats exceeds a capacity of 100.
        boolean fitsInVertexArray = verticesArrayIndex + vertices.length <= this.vertices.length;
        boolean fitsInIndexArray = indicesArrayIndex + indices.length <= this.indices.length;

        if (!fitsInVertexArray || !fitsInIndexArray) {
            return false;
        }

        System.arraycopy(indices, 0, this.indices, indicesArrayIndex, indices.length);
        System.arraycopy(vertices, 0, this.vertices, verticesArrayIndex, vertices.length);

        // The new span is combined with any pending range through expandToInclude, so earlier
        // unsent changes are still uploaded.
        DirtyRange newDirtyIndexRange = new DirtyRange(indicesArrayIndex, indices.length);
        dirtyIndexRange = dirtyIndexRange == null ? newDirtyIndexRange : dirtyIndexRange.expandToInclude(newDirtyIndexRange);

        DirtyRange newDirtyVertexRange = new DirtyRange(verticesArrayIndex, vertices.length);
        dirtyVertexRange = dirtyVertexRange == null ? newDirtyVertexRange : dirtyVertexRange.expandToInclude(newDirtyVertexRange);
        // Write positions are left unchanged, so the next addTemp or addPermanent writes over this
        // data; that is how a new temporary model replaces the old one.
        return true;
    }

    // add permanent model, other models can be placed after it
    public boolean addPermanent(float[] vertices, int[] indices) {
        boolean fitsInVertexArray = verticesArrayIndex + vertices.length <= this.vertices.length;
        boolean fitsInIndexArray = indicesArrayIndex + indices.length <= this.indices.length;

        if (!fitsInVertexArray || !fitsInIndexArray) {
            return false;
        }

        System.arraycopy(vertices, 0, this.vertices, verticesArrayIndex, vertices.length);
        System.arraycopy(indices, 0, this.indices, indicesArrayIndex, indices.length);

        DirtyRange newDirtyVertexRange = new DirtyRange(verticesArrayIndex, vertices.length);
        dirtyVertexRange = dirtyVertexRange == null ? newDirtyVertexRange : dirtyVertexRange.expandToInclude(newDirtyVertexRange);

        DirtyRange newDirtyIndexRange = new DirtyRange(indicesArrayIndex, indices.length);
        dirtyIndexRange = dirtyIndexRange == null ? newDirtyIndexRange : dirtyIndexRange.expandToInclude(newDirtyIndexRange);

        // Advancing the positions keeps this data from being overwritten by later adds.
        verticesArrayIndex += vertices.length;
        indicesArrayIndex += indices.length;
        return true;
    }
}
