package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

/**
 * Merges all triangulated zones into one flat vertex list [x1, y1, x2, y2, ...] and one index list
 * that refers to coordinate positions in it.
 */
public class I4mTriangulatedPrescriptionMap {
    private final List<Double> vertices;
    private final List<Integer> indices;

    public I4mTriangulatedPrescriptionMap(List<Double> vertices, List<Integer> indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public List<Double> getVertices() {
        return vertices;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public static I4mTriangulatedPrescriptionMap fromMap(I4mPrescriptionMap map) {
        List<Double> mapVertices = new ArrayList<Double>();
        List<Integer> mapIndices = new ArrayList<Integer>();

        for (I4mPrescriptionMapZone zone : map.getZones()) {
            I4mTriangulatedPrescriptionMapZone triangulatedZone = I4mTriangulatedPrescriptionMapZone.fromZone(zone);

            // re-format indices and append to mapIndices (remap them to accommodate previous vertices)
            List<Integer> zoneIndices = triangulatedZone.getIndices();
            // number of vertices, i.e. half the length of the vertices (since whilst we have twice as many numbers, the format is [x1, y1, x2, y2, ... xN, yN])
            Integer coordinatesCount = mapVertices.size() / 2;
            // Zone indices start at 0, so they are offset by the coordinates already stored; e.g.
            // after one zone of 4 coordinates, index 2 of the next zone becomes 6.
            for (int i = 0; i < zoneIndices.size(); i ++) {
                Integer adjustedIndex = zoneIndices.get(i) + coordinatesCount;
                mapIndices.add(adjustedIndex);
            }

            // add vertices to mapVertices
            double[] zoneVertices = triangulatedZone.getVertices();
            // Vertices must be appended after the offset is read, or the current zone would be
            // counted in its own offset.
            for (double vertex : zoneVertices) {
                mapVertices.add(vertex);
            }
        }
        return new I4mTriangulatedPrescriptionMap(mapVertices, mapIndices);
    }
}
