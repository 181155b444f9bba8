/*
 * Builds an empty coverage model whose coordinates are projected relative to the given origin. Its
 * mesh has room for 240 * 6000 = 1,440,000 vertices.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class I4mCoverageModelDataFactory {
    public static I4mCoverageModelData emptyCoverageModelDataFrom(I4mGeoCoordinate origin) {
        I4mGeoCoordinateToGLCoordinateConverter geoToGLCoordinateConverter = new I4mGeoCoordinateToGLCoordinateConverterProjection(origin);
        I4mCoverageModelMeshCalculator meshCalculator = new I4mCoverageModelMeshCalculator(geoToGLCoordinateConverter);

        final int maxVertices = 240 * 6000;
        // Allows six indices for every four vertices, the ratio of two triangles per quad:
        // 1,440,000 * 6 / 4 = 2,160,000 indices.
        final int maxIndices = maxVertices * 6 / 4;
        I4mGLDynamicMesh mesh = new I4mGLDynamicMesh(maxVertices, maxIndices);
        return new I4mCoverageModelData(mesh, meshCalculator);
    }
}
