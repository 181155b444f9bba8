/*
 * Base class for the calculator's modes. Each mode holds a reference to its calculator and decides
 * how a leading edge becomes a mesh.
 */
package tech.i4m.i4mglimplementationlib;

import java.io.Serializable;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;

public abstract class I4mCoverageModelMeshCalculatorState implements Serializable {
    protected I4mCoverageModelMeshCalculator calculator;

    public I4mCoverageModelMeshCalculatorState(I4mCoverageModelMeshCalculator calculator) {
        this.calculator = calculator;
    }

    public abstract I4mGLMesh calculateMesh(I4mCoverageLeadingEdge leadingEdge);
}
