/*
 * Turns prescription map zones into a GL mesh. The map is triangulated, and its flat list of
 * interleaved longitude and latitude values is shifted to be relative to an origin and scaled
 * towards a flat projection. The index list is then copied into an int array. fromMap takes the
 * map's own centre as the origin, while fromZones takes the origin from the caller.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.List;

import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

public class I4mGLMeshFactory {

    public static I4mGLMesh fromMap(I4mPrescriptionMap map) {

        //Calculate Project Centre
        I4mGeoCoordinate mapOrigin = map.calculateCentre();

        // Generate Triangulated Mesh
        I4mTriangulatedPrescriptionMap triangulatedMap = I4mTriangulatedPrescriptionMap.fromMap(map);

        // Calculate Vertices relative to Mesh Origin
        float[] vertices = calculateVerticesRelativeToOriginAndApplyProjection(triangulatedMap.getVertices(), mapOrigin);

        // Convert Indices to array
        int[] indices = indicesListToArray(triangulatedMap.getIndices());

        return new I4mGLMesh(vertices, indices);
    }

    /**
     * The zones are wrapped in a new map only so they can be triangulated. The vertices end up
     * relative to the given origin, not to this map's centre, so meshes built with the same origin
     * share one coordinate frame.
     */
    public static I4mGLMesh fromZones(List<I4mPrescriptionMapZone> zones, I4mGeoCoordinate mapOrigin) {

        // Generate Triangulated Mesh
        I4mPrescriptionMap map = new I4mPrescriptionMap(zones);
        I4mTriangulatedPrescriptionMap triangulatedMap = I4mTriangulatedPrescriptionMap.fromMap(map);

        // Calculate Vertices relative to Mesh Origin
        float[] vertices = calculateVerticesRelativeToOriginAndApplyProjection(triangulatedMap.getVertices(), mapOrigin);

        // Convert Indices to array
        int[] indices = indicesListToArray(triangulatedMap.getIndices());

        return new I4mGLMesh(vertices, indices);

    }

    private static float[] calculateVerticesRelativeToOriginAndApplyProjection(List<Double> verticesList, I4mGeoCoordinate vertexOrigin) {
        float[] vertices = new float[verticesList.size()];

        // A degree of longitude shrinks with cos(latitude). For example, at an origin latitude of
        // 60 the factor is 0.5, so a longitude offset of 0.002 degrees becomes 0.001, on the same
        // scale as latitude. Latitude offsets are left unscaled.
        double sphereToFlat = Math.cos(Math.toRadians(vertexOrigin.getLatitude()));
        for (int i=0;i<verticesList.size();i++) {
            double globalVertex = verticesList.get(i);
            double relativeVertex;
            // Even positions are longitude and odd positions latitude, the same interleaving the
            // bounding box factory reads as x and y.
            if(isLongitude(i)) {
                relativeVertex = globalVertex - vertexOrigin.getLongitude();
                relativeVertex = relativeVertex * sphereToFlat;
            } else {
                relativeVertex = globalVertex - vertexOrigin.getLatitude();
            }
            // The cast to float happens after the origin is subtracted, so the small relative
            // values keep more precision than raw degrees would.
            vertices[i] = (float) relativeVertex;
        }
        return vertices;
    }

    private static boolean isLongitude(int i) {
        return isEven(i);
    }

    private static boolean isEven(int num) { return (num&1) == 0; }

    private static int[] indicesListToArray(List<Integer> indicesList) {
        int[] indices = new int[indicesList.size()];
        for (int i=0;i<indicesList.size();i++) {
            indices[i] = indicesList.get(i);
        }
        return indices;
    }


}
