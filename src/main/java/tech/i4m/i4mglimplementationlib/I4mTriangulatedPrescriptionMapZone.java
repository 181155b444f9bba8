package tech.i4m.i4mglimplementationlib;

import earcut4j.Earcut;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

/**
 * Holds one zone as Earcut output: interleaved vertices plus triangle indices into them, three per
 * triangle.
 */
public class I4mTriangulatedPrescriptionMapZone {
    private final double[] vertices;
    private final List<Integer> indices;

    public I4mTriangulatedPrescriptionMapZone(double[] vertices, List<Integer> indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public double[] getVertices() {
        return vertices;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public static I4mTriangulatedPrescriptionMapZone fromZone(I4mPrescriptionMapZone zone) {
        double[] vertices = extractVertices(zone);
        int[] holeIndices = calculateHoleIndices(zone);
        // The final 2 tells Earcut each coordinate takes two numbers in vertices.
        List<Integer> indices = Earcut.earcut(vertices, holeIndices, 2);
        return new I4mTriangulatedPrescriptionMapZone(vertices, indices);
    }

    /*
        Converts perimeter, then holes, to interleaved double array
        [x1: perimeter[1].longitude, y1: perimeter[1].latitude, x2: perimeter[2].longitude, y2: perimeter[2].latitude, ..., x_N: perimeter[N].longitude, y_N: perimeter[N].latitude,
         x_hole1_1: holes[1][1].longitude, y_hole1_1: holes[1][1].latitude, x_hole1_2: holes[1][2].longitude, y_hole1_2: holes[1][2].latitude, ..., etc.]
    */
    private static double[] extractVertices(I4mPrescriptionMapZone zone) {
        int zoneVertexCount = countNumVerticesInZone(zone);
        double[] vertices = new double[zoneVertexCount];

        int index = 0;

        ArrayList<I4mGeoCoordinate> perimeter = zone.getPerimeter();
        for (I4mGeoCoordinate coordinate : perimeter) {
            vertices[index] = coordinate.getLongitude();
            index++;
            vertices[index] = coordinate.getLatitude();
            index++;
        }

        // Holes follow the perimeter in the same order calculateHoleIndices counts them, so the
        // start indices line up with these vertices.
        for (ArrayList<I4mGeoCoordinate> hole : zone.getHoles()) {
            for (I4mGeoCoordinate coordinate : hole) {
                vertices[index] = coordinate.getLongitude();
                index++;
                vertices[index] = coordinate.getLatitude();
                index++;
            }
        }

        return vertices;
    }

    /*
        The total amount of vertices in the zone (i.e. vertices[] will be this size (for Earcut4j to operate on)
        A zone consists of two dimensional coordinates (of Latitude and Longitude)
        Hence each coordinate consists of two vertices (which is why we are multiplying a count by two)
     */
    private static int countNumVerticesInZone(I4mPrescriptionMapZone zone) {
        int totalVertexCount = 0;

        ArrayList<I4mGeoCoordinate> perimeter = zone.getPerimeter();
        int perimeterVerticesCount = perimeter.size() * 2;
        totalVertexCount += perimeterVerticesCount;

        for (ArrayList<I4mGeoCoordinate> hole : zone.getHoles()) {
            int holeVerticesCount = hole.size() * 2;
            totalVertexCount += holeVerticesCount;
        }

        return totalVertexCount;
    }

    /*
         Input array (vertices) is of the format:
         [x1: perimeter[1].longitude, y1: perimeter[1].latitude, x2: perimeter[2].longitude, y2: perimeter[2].latitude, ..., x_N: perimeter[N].longitude, y_N: perimeter[N].latitude,
         x_hole1_1: holes[1][1].longitude, y_hole1_1: holes[1][1].latitude, x_hole1_2: holes[1][2].longitude, y_hole1_2: holes[1][2].latitude, ..., etc.]

         Holes array (holeIndices) must specify the index at which a hole begins (e.g. the length of the perimeter)
     */
    private static int[] calculateHoleIndices(I4mPrescriptionMapZone zone) {
        ArrayList<ArrayList<I4mGeoCoordinate>> holes = zone.getHoles();

        int holeCount = holes.size();

        // Earcut takes an empty array to mean there are no holes.
        if (holeCount == 0) {
            return new int[0];
        }

        int[] holeIndices = new int[holeCount];

        int index = 0;

        int runningCoordinateCount = 0;

        ArrayList<I4mGeoCoordinate> perimeter = zone.getPerimeter();
        int perimeterCoordinateCount = perimeter.size();
        runningCoordinateCount += perimeterCoordinateCount;
        // The first hole starts right after the perimeter, so its start is the perimeter's
        // coordinate count.
        holeIndices[index] = runningCoordinateCount;
        index++;

        // Each later start adds the size of the hole before it, so the last hole's size is never
        // needed; e.g. perimeter 4 and holes of 4 and 4 give starts {4, 8}.
        for (int i = 0; i < holeCount - 1; i++) {
            ArrayList<I4mGeoCoordinate> hole = holes.get(i);
            int holeCoordinateCount = hole.size();
            runningCoordinateCount += holeCoordinateCount;
            holeIndices[index] = runningCoordinateCount;
            index++;
        }

        return holeIndices;
    }
}
