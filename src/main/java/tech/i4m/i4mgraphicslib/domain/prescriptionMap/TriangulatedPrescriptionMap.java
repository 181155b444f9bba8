/*
 * Merges the triangulations of every zone of a prescription map into one vertex list and one index
 * list. Each zone is triangulated on its own, and its local indices are then shifted past the
 * coordinates already stored. The result can be drawn as a single triangle mesh.
 */
package tech.i4m.i4mgraphicslib.domain.prescriptionMap;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class TriangulatedPrescriptionMap {
    private final List<Double> vertices;
    private final List<Integer> indices;


    public TriangulatedPrescriptionMap(List<Double> vertices, List<Integer> indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public List<Double> getVertices() {
        return vertices;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    /**
     * Zones are appended in getZones order. A map with no zones gives two empty lists.
     */
    public static TriangulatedPrescriptionMap fromMap(PrescriptionMap map) {
        List<Double> mapVertices = new ArrayList<>();
        List<Integer> mapIndices = new ArrayList<>();

        for (PrescriptionMapZone zone : map.getZones()) {
            TriangulatedPrescriptionMapZone triangulatedZone = TriangulatedPrescriptionMapZone.fromZone(zone);
            List<Integer> zoneIndices = triangulatedZone.getIndices();

            // Vertices hold two doubles (longitude, latitude) per coordinate, so halving the list
            // size gives the coordinate offset. The offset must be read before this zone's
            // vertices are appended. For example, if the first zone had 4 coordinates (8 doubles),
            // index 0 of the second zone becomes 4.
            Integer coordinatesCount = mapVertices.size() / 2;
            for (int i = 0; i < zoneIndices.size(); i++) {
                Integer adjustedIndex = zoneIndices.get(i) + coordinatesCount;
                mapIndices.add(adjustedIndex);
            }

            double[] zoneVertices = triangulatedZone.getVertices();
            for (double vertex : zoneVertices) {
                mapVertices.add(vertex);
            }
        }

        return new TriangulatedPrescriptionMap(mapVertices, mapIndices);
    }
}
