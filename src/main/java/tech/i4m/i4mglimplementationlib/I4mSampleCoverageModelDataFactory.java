/*
 * Builds a fixed demonstration coverage mesh. It lays out five strips, each 240 m long and 24 m
 * wide, running east and stacked north with 24 m gaps. On alternating ends the strips are joined
 * by 24 m squares, forming a serpentine path. Geo corners are projected around the origin into
 * interleaved floats, and the indices form two triangles per rectangle. The mesh is returned with
 * a mesh calculator that uses the same converter.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class I4mSampleCoverageModelDataFactory {

    public static I4mCoverageModelData generateSampleCoverageModelData() {
        I4mGeoCoordinate origin = new I4mGeoCoordinate(-33, 116);
        I4mGeoCoordinateToGLCoordinateConverter geoToGLCoordinateConverter = new I4mGeoCoordinateToGLCoordinateConverterProjection(origin);

        int laneCount = 5;
        int laneLengthInMetres = 240;
        int swathWidthInMetres = 24;

        ArrayList<I4mGeoCoordinate> coordinates = new ArrayList<>();
        List<Integer> indicesList = new ArrayList<>();

        for (int i = 0; i < laneCount; i++) {
            // Generate horizontal lanes
            I4mGeoCoordinate bottomLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i, 0);
            I4mGeoCoordinate topLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i + swathWidthInMetres, 0);
            I4mGeoCoordinate bottomRightHorizontal = bottomLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);
            I4mGeoCoordinate topRightHorizontal = topLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);

            coordinates.add(bottomLeftHorizontal);
            coordinates.add(topLeftHorizontal);
            coordinates.add(bottomRightHorizontal);
            coordinates.add(topRightHorizontal);

            // Each lane but the last adds eight vertices (four for the strip and four for the
            // connector), so lane i's vertices start at i*8. Triangles 0,1,2 and 1,2,3 cover the
            // rectangle.
            indicesList.add(i * 8);
            indicesList.add(i * 8 + 1);
            indicesList.add(i * 8 + 2);

            indicesList.add(i * 8 + 1);
            indicesList.add(i * 8 + 2);
            indicesList.add(i * 8 + 3);

            // The connector fills the gap from this lane's top edge to the next lane's bottom
            // edge. Even lanes join at the west end and odd lanes at the east end.
            if (i < laneCount - 1) {
                I4mGeoCoordinate bottomLeftVertical;
                I4mGeoCoordinate topLeftVertical;
                I4mGeoCoordinate bottomRightVertical;
                I4mGeoCoordinate topRightVertical;
                if (i % 2 == 0) {
                    bottomLeftVertical = topLeftHorizontal;
                    topLeftVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 0);
                    bottomRightVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 90);
                    topRightVertical = topLeftVertical.destinationCoordinate(swathWidthInMetres, 90);

                    coordinates.add(bottomLeftVertical);
                    coordinates.add(topLeftVertical);
                    coordinates.add(bottomRightVertical);
                    coordinates.add(topRightVertical);
                } else {
                    bottomRightVertical = topRightHorizontal;
                    topRightVertical = topRightHorizontal.destinationCoordinate(swathWidthInMetres, 0);
                    bottomLeftVertical = bottomRightVertical.destinationCoordinate(swathWidthInMetres, -90);
                    topLeftVertical = topRightVertical.destinationCoordinate(swathWidthInMetres, -90);

                    // Listed right-first so the same +4..+7 index pattern still splits the square
                    // into two triangles.
                    coordinates.add(bottomRightVertical);
                    coordinates.add(topRightVertical);
                    coordinates.add(bottomLeftVertical);
                    coordinates.add(topLeftVertical);
                }

                indicesList.add(i * 8 + 4);
                indicesList.add(i * 8 + 5);
                indicesList.add(i * 8 + 6);

                indicesList.add(i * 8 + 5);
                indicesList.add(i * 8 + 6);
                indicesList.add(i * 8 + 7);
            }
        }

        // The 36 coordinates (20 for strips, 16 for connectors) become 72 floats. The 54 indices
        // reach 35 at most.
        float[] vertices = geoToGLCoordinateConverter.convertCoordinates(coordinates);
        int[] indices = new int[indicesList.size()];
        for (int i = 0; i < indicesList.size(); i++) {
            indices[i] = indicesList.get(i);
        }

        I4mGLDynamicMesh mesh = new I4mGLDynamicMesh(vertices, indices, vertices.length, indices.length);
        I4mCoverageModelMeshCalculator meshCalculator = new I4mCoverageModelMeshCalculator(geoToGLCoordinateConverter);
        return new I4mCoverageModelData(mesh,
                meshCalculator);
    }

}
