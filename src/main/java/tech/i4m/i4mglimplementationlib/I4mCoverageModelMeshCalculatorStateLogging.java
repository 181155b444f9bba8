/*
 * Builds a mesh from each leading edge while any section is logging. Once none is, it hands the
 * calculator to the not-logging state and returns an empty mesh.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;

public class I4mCoverageModelMeshCalculatorStateLogging extends I4mCoverageModelMeshCalculatorState {

    public I4mCoverageModelMeshCalculatorStateLogging(I4mCoverageModelMeshCalculator calculator) {
        super(calculator);
    }

    @Override
    public I4mGLMesh calculateMesh(I4mCoverageLeadingEdge leadingEdge) {
        if (leadingEdge.anySectionsAreLogging()) {
            float[] vertices = calculator.calculateVertices(leadingEdge);
            int[] indices = calculator.calculateIndices(leadingEdge);
            return new I4mGLMesh(vertices, indices);
        } else {
            // The edge that ends logging yields no geometry; only the state object is swapped
            // here, and the not-logging state handles later edges.
            calculator.setState(new I4mCoverageModelMeshCalculatorStateNotLogging(calculator));
            return I4mGLMesh.asEmptyMesh();
        }
    }

}
