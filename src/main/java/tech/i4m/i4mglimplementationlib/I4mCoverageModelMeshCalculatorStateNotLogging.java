/*
 * Waits for logging to resume. Every call returns an empty mesh, and the first edge with a logging
 * section is handed to a new-segment state rather than drawn at once.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;

public class I4mCoverageModelMeshCalculatorStateNotLogging extends I4mCoverageModelMeshCalculatorState {

    public I4mCoverageModelMeshCalculatorStateNotLogging(I4mCoverageModelMeshCalculator calculator) {
        super(calculator);
    }

    @Override
    public I4mGLMesh calculateMesh(I4mCoverageLeadingEdge leadingEdge) {
        if (leadingEdge.anySectionsAreLogging()) {
            // The edge is kept so the next logging edge can be joined to it.
            calculator.setState(new I4mCoverageModelMeshCalculatorStateNewSegment(calculator, leadingEdge));
        }
        // Always return an empty mesh if back in the not logging state
        return I4mGLMesh.asEmptyMesh();
    }

}
