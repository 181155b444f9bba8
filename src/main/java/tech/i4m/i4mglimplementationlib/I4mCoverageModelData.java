/*
 * Serializable holder that pairs a dynamic GL mesh with the calculator that turns coverage leading
 * edges into mesh pieces, so both are kept together. Both references are fixed at construction.
 */
package tech.i4m.i4mglimplementationlib;

import java.io.Serializable;

import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;

public class I4mCoverageModelData implements Serializable {
    private final I4mGLDynamicMesh coverageModelMesh;
    private final I4mCoverageModelMeshCalculator coverageModelMeshCalculator;

    public I4mCoverageModelData(I4mGLDynamicMesh modelMesh, I4mCoverageModelMeshCalculator coverageModelMeshCalculator) {
        this.coverageModelMesh = modelMesh;
        this.coverageModelMeshCalculator = coverageModelMeshCalculator;
    }

    public I4mGLDynamicMesh getCoverageModelMesh() {
        return coverageModelMesh;
    }

    public I4mCoverageModelMeshCalculator getCoverageModelMeshCalculator() {
        return coverageModelMeshCalculator;
    }
}
