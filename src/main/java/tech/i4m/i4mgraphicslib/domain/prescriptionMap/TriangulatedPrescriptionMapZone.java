/*
 * Turns one prescription zone, a perimeter ring plus optional hole rings, into triangles using
 * earcut4j. The rings are flattened into one longitude/latitude array, perimeter first. Hole start
 * positions are then computed in coordinate units, and both are passed to Earcut. Each group of
 * three returned indices is one triangle into that array.
 */
package tech.i4m.i4mgraphicslib.domain.prescriptionMap;

import earcut4j.Earcut;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class TriangulatedPrescriptionMapZone {
    private final double[] vertices;
    private final List<Integer> indices;

    public TriangulatedPrescriptionMapZone(double[] vertices, List<Integer> indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public double[] getVertices() {
        return vertices;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public static TriangulatedPrescriptionMapZone fromZone(PrescriptionMapZone zone) {
        double[] vertices = extractVertices(zone);
        int[] holeIndices = calculateHoleIndices(zone);
        // The dimension argument 2 tells Earcut that each coordinate takes two consecutive
        // doubles, so both the hole indices and the returned indices count coordinates, not array
        // slots.
        List<Integer> indices = Earcut.earcut(vertices, holeIndices, 2);

        return new TriangulatedPrescriptionMapZone(vertices, indices);
    }

    private static double[] extractVertices(PrescriptionMapZone zone) {
        int zoneVertexCount = countNumVerticesInZone(zone);
        // The array is sized exactly, so the writes below fill every slot.
        double[] vertices = new double[zoneVertexCount];

        int index = 0;

        // Push perimeter coordinates to vertices first:
        final ArrayList<GeoCoordinate> perimeter = zone.getPerimeter();
        // Longitude is written before latitude, so it acts as x and latitude as y in the
        // triangulation.
        for (var coordinate: perimeter) {
            vertices[index] = coordinate.getLongitude();
            index++;
            vertices[index] = coordinate.getLatitude();
            index++;
        }

        // Push interior holes coords to vertices buffer next:
        for (var hole: zone.getHoles()) {
            for (var coordinate: hole) {
                vertices[index] = coordinate.getLongitude();
                index++;
                vertices[index] = coordinate.getLatitude();
                index++;
            }
        }

        return vertices;
    }

    private static int countNumVerticesInZone(PrescriptionMapZone zone) {
        int totalVertexCount = 0;

        final ArrayList<GeoCoordinate> perimeter = zone.getPerimeter();
        // The count is in doubles (two per coordinate), not in coordinates.
        final int perimeterVerticesCount = perimeter.size() * 2;
        totalVertexCount += perimeterVerticesCount;

        for(final ArrayList<GeoCoordinate> hole: zone.getHoles()) {
            final int holeVerticesCount = hole.size() * 2;
            totalVertexCount += holeVerticesCount;
        }

        return totalVertexCount;
    }

    private static int[] calculateHoleIndices(PrescriptionMapZone zone) {
        ArrayList<ArrayList<GeoCoordinate>> holes = zone.getHoles();
        final int holeCount = holes.size();

        // With no holes an empty array is returned, and Earcut treats the whole buffer as the
        // perimeter.
        if (holeCount == 0) return new int[]{};

        int[] holeIndices = new int[holeCount];
        int index = 0;
        int runningCoordinateCount = 0;

        // Perimeter does not count as a hole:
        final ArrayList<GeoCoordinate> perimeter = zone.getPerimeter();
        final int perimeterCoordinateCount = perimeter.size();
        runningCoordinateCount += perimeterCoordinateCount;
        // Each entry is the coordinate position where a hole starts. The first hole starts right
        // after the perimeter.
        holeIndices[index] = runningCoordinateCount;
        index++;

        // Skip setting the last hole:
        for (int i = 0; i < holeCount - 1; i++) {
            ArrayList<GeoCoordinate> hole = holes.get(i);
            final int holeCoordinateCount = hole.size();

            runningCoordinateCount += holeCoordinateCount;

            holeIndices[index] = runningCoordinateCount;
            index++;
        }

        return holeIndices;
    }
}
