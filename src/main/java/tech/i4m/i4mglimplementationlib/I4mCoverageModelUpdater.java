package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLCoverageMapModelAnimator;
import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mgraphicslib.I4mModelCoverageMap;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;

/**
 * Keeps the coverage map buffers, the dynamic mesh and the animator in step as leading edges
 * arrive and frames render; public methods that touch shared state are synchronized.
 */
public class I4mCoverageModelUpdater {

    private final I4mModelCoverageMap modelCoverageMap;
    private final I4mGLCoverageMapModelAnimator animator = new I4mGLCoverageMapModelAnimator();
    private final I4mGLDynamicMesh coverageModelMesh;
    private final I4mCoverageModelMeshCalculator coverageModelMeshCalculator;
    private I4mGLMesh calculatedMesh = I4mGLMesh.asEmptyMesh();

    public I4mCoverageModelUpdater(I4mModelCoverageMap modelCoverageMap, I4mGLDynamicMesh coverageModelMesh, I4mCoverageModelMeshCalculator calculator) {
        this.modelCoverageMap = modelCoverageMap;
        this.coverageModelMesh = coverageModelMesh;
        coverageModelMeshCalculator = calculator;
        // Loads the whole existing dynamic mesh into the coverage map at offset zero, so meshes
        // loaded from earlier data appear straight away.
        I4mGLMesh mesh = new I4mGLMesh(coverageModelMesh.getVertices(), coverageModelMesh.getIndices());
        modelCoverageMap.updateBuffers(mesh, 0, 0);
    }

    public I4mGLDynamicMesh getCoverageModelMesh() {
        return coverageModelMesh;
    }

    /**
     * Returns an independent snapshot of the mesh together with a fresh calculator holding the
     * same converter and offset.
     */
    public synchronized I4mCoverageModelData getCoverageModelData() {
        // Note: It is important to clone the vertices and indices, otherwise they will share
        // memory with the coverageModelMesh and will be changed by future updates.
        float[] vertices = coverageModelMesh.getVertices().clone();
        int[] indices = coverageModelMesh.getIndices().clone();
        int verticesArrayIndex = coverageModelMesh.getVerticesArrayIndex();
        int indicesArrayIndex = coverageModelMesh.getIndicesArrayIndex();
        int offset = coverageModelMeshCalculator.getOffset();
        I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter = coverageModelMeshCalculator.getGeoCoordinateToGLCoordinateConverter();
        I4mGLDynamicMesh mesh = new I4mGLDynamicMesh(vertices, indices, verticesArrayIndex, indicesArrayIndex);
        I4mCoverageModelMeshCalculator meshCalculator = new I4mCoverageModelMeshCalculator(geoCoordinateToGLCoordinateConverter, offset);
        return new I4mCoverageModelData(mesh, meshCalculator);
    }

    public synchronized void update(I4mCoverageLeadingEdge leadingEdge, int animationDurationTimeInMillis, long nowInMillis) {
        // Find offsets of the previous mesh in the model coverage map buffers
        int vertexBufferOffset = coverageModelMesh.getVerticesArrayIndex() - calculatedMesh.getVertices().length;
        int indexBufferOffset = coverageModelMesh.getIndicesArrayIndex() - calculatedMesh.getIndices().length;
        // Update model coverage map buffers with previous mesh statistics
        modelCoverageMap.updateBuffers(calculatedMesh, vertexBufferOffset, indexBufferOffset);
        // Calculate the new mesh statistics
        calculatedMesh = coverageModelMeshCalculator.calculateMesh(leadingEdge);
        // Update the coverage model mesh for use in the render engine
        coverageModelMesh.insert(calculatedMesh);
        // Update model coverage map animation
        animator.onModelUpdated(calculatedMesh, leadingEdge.getSectionCount(), animationDurationTimeInMillis, nowInMillis);
    }

    public synchronized void onFrame(long nowInMillis) {
        // Calculate the current mesh for the animation frame
        animator.onFrame(nowInMillis);
        I4mGLMesh interpolatedMesh = animator.getInterpolatedMesh();
        // Find offsets of the current mesh in the model coverage map buffers
        int vertexBufferOffset = coverageModelMesh.getVerticesArrayIndex() - calculatedMesh.getVertices().length;
        int indexBufferOffset = coverageModelMesh.getIndicesArrayIndex() - calculatedMesh.getIndices().length;
        // Update the model coverage map buffer
        modelCoverageMap.updateBuffers(interpolatedMesh, vertexBufferOffset, indexBufferOffset);
    }

}
