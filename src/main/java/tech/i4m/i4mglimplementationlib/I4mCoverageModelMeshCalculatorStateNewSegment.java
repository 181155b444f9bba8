/*
 * Holds the first logging edge seen after a pause. On the next call, a logging edge starts a
 * segment and gets a mesh built from both edges before the calculator moves to the logging state.
 * A non-logging edge drops the held edge and returns the calculator to not logging.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;
import java.util.Arrays;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;

public class I4mCoverageModelMeshCalculatorStateNewSegment extends I4mCoverageModelMeshCalculatorState {

    /**
     * Edge passed in by the not-logging state; it gets no mesh until it is paired with the next
     * logging edge here.
     */
    private final I4mCoverageLeadingEdge firstLeadingEdge;

    public I4mCoverageModelMeshCalculatorStateNewSegment(I4mCoverageModelMeshCalculator calculator, I4mCoverageLeadingEdge firstLeadingEdge) {
        super(calculator);
        this.firstLeadingEdge = firstLeadingEdge;
    }

    @Override
    public I4mGLMesh calculateMesh(I4mCoverageLeadingEdge leadingEdge) {
        if (leadingEdge.anySectionsAreLogging()) {
            calculator.setState(new I4mCoverageModelMeshCalculatorStateLogging(calculator));
            calculator.startNewSegment(leadingEdge);
            // Vertices come from the held edge plus the current one, so the first mesh spans both
            // edges, while indices are computed from the current edge alone.
            ArrayList<I4mCoverageLeadingEdge> leadingEdges = new ArrayList<>(Arrays.asList(firstLeadingEdge, leadingEdge));
            float[] vertices = calculator.calculateVertices(leadingEdges);
            int[] indices = calculator.calculateIndices(leadingEdge);
            return new I4mGLMesh(vertices, indices);
        } else {
            calculator.setState(new I4mCoverageModelMeshCalculatorStateNotLogging(calculator));
            return I4mGLMesh.asEmptyMesh();
        }
    }

}
