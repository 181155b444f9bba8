/*
 * Copies the filled prefix of a CoverageModel's vertex and index buffers into a CoverageData,
 * optionally appending a pending segment mesh. The three-argument form falls back to the plain
 * snapshot when there is no pending segment or either buffer lacks room for it. Both forms record
 * the model's full buffer lengths as the capacities.
 */
package tech.i4m.i4mgraphicslib.coverage;

public class CoverageDataFactory {
    /**
     * Snapshot of the current model state, without any pending segment.
     */
    public static CoverageData create(final CoverageModel coverageModel, int coverageCalculatorOffset) {
        // The array index is the count of used entries, so only that prefix is copied. For
        // example, a 144000-entry buffer with index 300 yields a 300-entry array.
        float[] vertices = new float[coverageModel.getVerticesArrayIndex()];
        System.arraycopy(coverageModel.getVertices(), 0, vertices, 0, vertices.length);

        int[] indices = new int[coverageModel.getIndicesArrayIndex()];
        System.arraycopy(coverageModel.getIndices(), 0, indices, 0, indices.length);

        return new CoverageData(vertices, coverageModel.getVertices().length, indices, coverageModel.getIndices().length, coverageCalculatorOffset);
    }

    /**
     * Snapshot of the model with a pending segment already merged in, verifying there is capacity for it first.
     * Falls back to a snapshot without the pending segment if there is none or it does not fit.
     */
    public static CoverageData create(final CoverageModel coverageModel, final CoverageSegmentMesh pendingUpdate, int coverageCalculatorOffset) {
        if (pendingUpdate == null) {
            return create(coverageModel, coverageCalculatorOffset);
        }

        // Capacity is checked against the model's buffer length. For example, 143900 used plus 200
        // pending gives 144100, which is over 144000, so the snapshot omits the segment.
        final boolean hasVertexCapacity = coverageModel.getVerticesArrayIndex() + pendingUpdate.allVertices().length <= coverageModel.getVertices().length;
        final boolean hasIndexCapacity = coverageModel.getIndicesArrayIndex() + pendingUpdate.indices().length <= coverageModel.getIndices().length;

        if (!hasVertexCapacity || !hasIndexCapacity) {
            return create(coverageModel, coverageCalculatorOffset);
        }

        // The merged array is exactly the used entries plus the pending segment's vertices, with
        // the segment placed right after the used prefix.
        float[] allVertices = new float[coverageModel.getVerticesArrayIndex() + pendingUpdate.allVertices().length];
        System.arraycopy(coverageModel.getVertices(), 0, allVertices, 0, coverageModel.getVerticesArrayIndex());
        System.arraycopy(pendingUpdate.allVertices(), 0, allVertices, coverageModel.getVerticesArrayIndex(), pendingUpdate.allVertices().length);

        int[] allIndices = new int[coverageModel.getIndicesArrayIndex() + pendingUpdate.indices().length];
        System.arraycopy(coverageModel.getIndices(), 0, allIndices, 0, coverageModel.getIndicesArrayIndex());
        System.arraycopy(pendingUpdate.indices(), 0, allIndices, coverageModel.getIndicesArrayIndex(), pendingUpdate.indices().length);

        return new CoverageData(allVertices, coverageModel.getVertices().length, allIndices, coverageModel.getIndices().length, coverageCalculatorOffset);
    }
}
