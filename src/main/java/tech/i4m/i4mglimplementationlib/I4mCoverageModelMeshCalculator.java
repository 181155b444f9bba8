/*
 * Turns coverage leading edges into GL mesh data. Vertices are the edge's geo coordinates passed
 * through the current converter. Indices form two triangles for each logging section between the
 * current row of vertices and the next. The offset field marks where the current row starts and
 * advances after each edge, so indices from successive calls keep pointing at the right vertices.
 * calculateMesh delegates to the current state, which starts as a not-logging state bound to this
 * calculator and can be replaced through setState.
 */
package tech.i4m.i4mglimplementationlib;

import java.io.Serializable;
import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class I4mCoverageModelMeshCalculator implements Serializable {
    /**
     * firstSegment treats 0 as meaning that no row has been indexed yet.
     */
    private int offset = 0;
    private I4mCoverageModelMeshCalculatorState state = new I4mCoverageModelMeshCalculatorStateNotLogging(this);
    private I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter;

    public I4mCoverageModelMeshCalculator(I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter) {
        this.geoCoordinateToGLCoordinateConverter = geoCoordinateToGLCoordinateConverter;
    }

    public I4mCoverageModelMeshCalculator(I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter, int offset) {
        this.geoCoordinateToGLCoordinateConverter = geoCoordinateToGLCoordinateConverter;
        this.offset = offset;
    }

    public I4mGeoCoordinateToGLCoordinateConverter getGeoCoordinateToGLCoordinateConverter() {
        return geoCoordinateToGLCoordinateConverter;
    }

    public void setGeoCoordinateToGLCoordinateConverter(I4mGeoCoordinateToGLCoordinateConverter geoCoordinateToGLCoordinateConverter) {
        this.geoCoordinateToGLCoordinateConverter = geoCoordinateToGLCoordinateConverter;
    }

    public int getOffset() {
        return offset;
    }

    protected void setState(I4mCoverageModelMeshCalculatorState state) {
        this.state = state;
    }

    public I4mGLMesh calculateMesh(I4mCoverageLeadingEdge leadingEdge) {
        return state.calculateMesh(leadingEdge);
    }

    /**
     * Skips one row of section count plus one vertices unless offset is still 0; for example, 4
     * sections at offset 10 gives 15.
     */
    protected void startNewSegment(I4mCoverageLeadingEdge leadingEdge) {
        if (!firstSegment()) {
            incrementOffset(leadingEdge);
        }
    }

    private boolean firstSegment() {
        return offset == 0;
    }

    private void incrementOffset(I4mCoverageLeadingEdge leadingEdge) {
        offset += leadingEdge.getSectionCount() + 1;
    }

    protected float[] calculateVertices(I4mCoverageLeadingEdge leadingEdge) {
        return geoCoordinateToGLCoordinateConverter.convertCoordinates(leadingEdge.getVertexLocations());
    }

    /**
     * Concatenates the vertex locations of all edges in list order before a single conversion, so
     * the output rows follow that order.
     */
    protected float[] calculateVertices(ArrayList<I4mCoverageLeadingEdge> leadingEdges) {
        ArrayList<I4mGeoCoordinate> vertexLocations = new ArrayList<>();
        for (I4mCoverageLeadingEdge leadingEdge : leadingEdges) {
            vertexLocations.addAll(leadingEdge.getVertexLocations());
        }

        return geoCoordinateToGLCoordinateConverter.convertCoordinates(vertexLocations);
    }

    /**
     * Assumes the status list has one entry per section. For example, with offset 0 and 3
     * sections, section 0 yields triangles 0,1,4 and 1,4,5, where vertex 4 starts the next row.
     */
    protected int[] calculateIndices(I4mCoverageLeadingEdge leadingEdge) {
        ArrayList<Boolean> sectionLoggingStatuses = leadingEdge.getSectionLoggingStatuses();

        // Adding sectionCount - 1 to i + 2 gives i + sectionCount + 1, the matching vertex in the
        // next row, since each row holds section count plus one vertices.
        int sectionCountFactor = leadingEdge.getSectionCount() - 1;
        ArrayList<Integer> indicesList = new ArrayList<>();

        for (int i = 0; i < sectionLoggingStatuses.size(); i++) {
            boolean sectionIsLogging = sectionLoggingStatuses.get(i);

            // Non-logging sections emit no triangles but still own their vertices, which leaves
            // gaps without shifting later indices.
            if (sectionIsLogging) {
                indicesList.add(i + 0 + offset); //1st triangle
                indicesList.add(i + 1 + offset);
                indicesList.add(i + 2 + offset + sectionCountFactor);

                indicesList.add(i + 1 + offset); //2nd triangle
                indicesList.add(i + 2 + offset + sectionCountFactor);
                indicesList.add(i + 3 + offset + sectionCountFactor);
            }
        }

        // Advances offset to the next row so the following edge's triangles start from it.
        incrementOffset(leadingEdge);

        return convertListToArray(indicesList);
    }

    /**
     * Unboxes the collected indices into an int array of the same length; an empty list gives an
     * empty array.
     */
    private int[] convertListToArray(ArrayList<Integer> list) {
        int[] arr = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }
}
