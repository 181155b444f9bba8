/*
 * Turns a list of prescription map zones into a Mesh by wrapping the zones in a PrescriptionMap
 * and triangulating it. Each value in the triangulation's flat vertex list is then passed through
 * the supplied converter, and its index list is unboxed into an int array. Both arrays keep their
 * source order, so the indices still address the converted vertices.
 */
package tech.i4m.i4mgraphicslib;

import java.util.List;

import tech.i4m.i4mgraphicslib.domain.prescriptionMap.TriangulatedPrescriptionMap;
import tech.i4m.i4mgraphicslib.opengl.Mesh;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class MeshFactory {
    public static Mesh fromZones (
            List<PrescriptionMapZone> zones,
            GeoCoordinateConverter coordinateConverter
    ) {
        PrescriptionMap map = new PrescriptionMap(zones);
        TriangulatedPrescriptionMap triangulatedMap = TriangulatedPrescriptionMap.fromMap(map);

        float[] vertices = calculateVerticesRelativeToOriginAndApplyProjection(
                triangulatedMap.getVertices(),
                coordinateConverter
        );
        int[] indices = indicesListToArray(triangulatedMap.getIndices());

        return new Mesh(vertices, indices);
    }

    private static float[] calculateVerticesRelativeToOriginAndApplyProjection(
            List<Double> verticesList,
            GeoCoordinateConverter coordinateConverter
    ) {
        float[] vertices = new float[verticesList.size()];
        for (int i = 0; i < verticesList.size(); i++) {
            // Vertex values are read as interleaved pairs: even positions go through
            // convertLongitude and odd positions through convertLatitude. For [lon0, lat0, lon1,
            // lat1], position 2 is therefore the second vertex's longitude.
            vertices[i] = isLongitude(i) ?
                    coordinateConverter.convertLongitude(verticesList.get(i)) :
                    coordinateConverter.convertLatitude(verticesList.get(i));
        }
        return vertices;
    }

    private static boolean isLongitude(int i) {
        return isEven(i);
    }

    private static boolean isEven (int num) {
        return (num & 1) == 0;
    }

    private static int[] indicesListToArray(List<Integer> indicesList) {
        int[] indices = new int[indicesList.size()];
        for (int i = 0; i < indicesList.size(); i++) {
            indices[i] = indicesList.get(i);
        }
        return indices;
    }
}
