/*
 * Builds fixed demo fixtures around one origin: five lanes 240 m long and 24 m wide, 24 m apart,
 * joined at alternating ends by 24 m square turn patches. Three methods rebuild the same layout
 * independently, as a triangle mesh, as a centreline trace and as a bounding box, so a change to
 * the origin, lane count or sizes has to be repeated in each to keep them consistent. Offsets use
 * heading 0 for spacing across lanes and heading 90 along a lane.
 */
package tech.i4m.i4mgraphicslib.coverageDemo;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.EquirectangularProjection;
import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.chunk.CoverageChunkSize;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigFactory;
import tech.i4m.i4mgraphicslib.rendering.coverageTrace.CoverageTraceData;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class DemoCoverageFactory {

    /**
     * Shares the origin the other fixtures use.
     */
    public static CoverageConfig createDemoCoverageConfig(){
        return CoverageConfigFactory.asManualRateConfig(new GeoCoordinate(-33,116),
                1, CoverageChunkSize.LARGE.toGlUnits());
    }
    public static CoverageData createDemoCoverageModelData() {
       GeoCoordinate origin = new GeoCoordinate(-33, 116);
        GeoCoordinateConverter geoToGLCoordinateConverter = new EquirectangularProjection(origin);
        int laneCount = 5;
        int laneLengthInMetres = 240;
        int swathWidthInMetres = 24;

        ArrayList<GeoCoordinate> coordinates = new ArrayList<GeoCoordinate>();
        List<Integer> indicesList = new ArrayList<Integer>();
        for (int i = 0; i < laneCount; i++) {
            // Lane i spans offsets 48i to 48i + 24 across and 0 to 240 along, e.g. lane 1 covers
            // 48 to 72 across.
            GeoCoordinate bottomLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i, 0);
            GeoCoordinate topLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i + swathWidthInMetres, 0);
            GeoCoordinate bottomRightHorizontal = bottomLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);
            GeoCoordinate topRightHorizontal = topLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);

            coordinates.add(bottomLeftHorizontal);
            coordinates.add(topLeftHorizontal);
            coordinates.add(bottomRightHorizontal);
            coordinates.add(topRightHorizontal);

            // Each lane slot reserves 8 vertices, 4 for the lane and 4 for its turn patch, so lane
            // i's quad starts at index 8i.
            indicesList.add(i * 8);
            indicesList.add(i * 8 + 1);
            indicesList.add(i * 8 + 2);

            // With vertex order bottom-left, top-left, bottom-right, top-right, the two triangles
            // split the quad along the top-left to bottom-right diagonal.
            indicesList.add(i * 8 + 1);
            indicesList.add(i * 8 + 2);
            indicesList.add(i * 8 + 3);

            // The last lane gets no patch, so it adds only 4 vertices: 5 * 4 + 4 * 4 = 36 vertices
            // and 54 indices in all.
            if (i < laneCount - 1) {
                // Even lanes turn at the start end (0 to 24 along) and odd lanes at the far end
                // (216 to 240 along), so the patches alternate and form a serpentine; each patch
                // fills the 24 m gap above its lane.
                if (i % 2 == 0) {
                    GeoCoordinate bottomLeftVertical = topLeftHorizontal;
                    GeoCoordinate topLeftVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 0);
                    GeoCoordinate bottomRightVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 90);
                    GeoCoordinate topRightVertical = topLeftVertical.destinationCoordinate(swathWidthInMetres, 90);

                    coordinates.add(bottomLeftVertical);
                    coordinates.add(topLeftVertical);
                    coordinates.add(bottomRightVertical);
                    coordinates.add(topRightVertical);
                } else {
                    GeoCoordinate bottomRightVertical = topRightHorizontal;
                    GeoCoordinate topRightVertical = topRightHorizontal.destinationCoordinate(swathWidthInMetres, 0);
                    GeoCoordinate bottomLeftVertical = bottomRightVertical.destinationCoordinate(swathWidthInMetres, -90);
                    GeoCoordinate topLeftVertical = topRightVertical.destinationCoordinate(swathWidthInMetres, -90);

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

        // The converter yields a flat float array; the array lengths are passed as the vertex and
        // index counts.
        float[] vertices = geoToGLCoordinateConverter.convertCoordinates(coordinates);

        int[] indices = new int[indicesList.size()];


        for(int i = 0; i < indicesList.size(); i++) {
            indices[i] = indicesList.get(i);
        }

        return new CoverageData(vertices, vertices.length, indices, indices.length, 0);
    }

    public static CoverageTraceData createDemoCoverageTraceData() {
        GeoCoordinate origin = new GeoCoordinate(-33, 116);
        GeoCoordinateConverter geoToGLCoordinateConverter = new EquirectangularProjection(origin);
        int laneCount = 5;
        int laneLengthInMetres = 240;
        int swathWidthInMetres = 24;

        List<GeoCoordinate> coordinates = new ArrayList<>();

        // Produces 18 points: a pair along each lane's centreline (12 m in from the lane edge)
        // and, between lanes, a pair linking one centre to the next.
        for (int i = 0; i < laneCount; i++) {

            GeoCoordinate leftHorizontal;
            GeoCoordinate rightHorizontal;
            if (i == 0) {
                // The first lane starts 12 m along and runs to the far end at 240.
                leftHorizontal = origin.destinationCoordinate(swathWidthInMetres / 2.0, 0).destinationCoordinate(swathWidthInMetres / 2.0, 90);
                rightHorizontal = leftHorizontal.destinationCoordinate(laneLengthInMetres - swathWidthInMetres / 2.0, 90);
            } else if (i == laneCount - 1) {
                // The last lane starts at 0 along and ends at 228, so the trace reaches both outer
                // edges of the field.
                leftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i + swathWidthInMetres / 2.0, 0);
                rightHorizontal = leftHorizontal.destinationCoordinate(laneLengthInMetres - swathWidthInMetres / 2.0, 90);
            } else {
                // Middle lanes run from 12 to 228 along, stopping a half-swath short of each end
                // where the connectors turn. swathWidthInMetres / 2 is integer division here,
                // exact only while the width is even.
                leftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i + swathWidthInMetres / 2.0, 0).destinationCoordinate(swathWidthInMetres / 2, 90);
                rightHorizontal = leftHorizontal.destinationCoordinate(laneLengthInMetres - swathWidthInMetres, 90);
            }

            coordinates.add(leftHorizontal);
            coordinates.add(rightHorizontal);


            if (i < laneCount - 1) {

                // The connector runs 48 m across, one lane pitch, from the even lane's start point
                // or the odd lane's end point, to the matching point on the next lane.
                if (i % 2 == 0) {
                    GeoCoordinate bottomVertical = leftHorizontal;
                    GeoCoordinate topVertical = bottomVertical.destinationCoordinate(swathWidthInMetres * 2, 0);

                    coordinates.add(bottomVertical);
                    coordinates.add(topVertical);
                } else {
                    GeoCoordinate bottomVertical = rightHorizontal;
                    GeoCoordinate topVertical = bottomVertical.destinationCoordinate(swathWidthInMetres * 2, 0);

                    coordinates.add(bottomVertical);
                    coordinates.add(topVertical);
                }

            }

        }

        float[] vertices = geoToGLCoordinateConverter.convertCoordinates(coordinates);


        return new CoverageTraceData(vertices);
    }

    /**
     * Rebuilds the same 36 corner points as the mesh, without indices, and grows the box from
     * BoundingBox.ZERO one converted point at a time.
     */
    public static BoundingBox createDemoCoverageBounds() {
        GeoCoordinate origin = new GeoCoordinate(-33, 116);
        GeoCoordinateConverter geoToGLCoordinateConverter = new EquirectangularProjection(origin);
        int laneCount = 5;
        int laneLengthInMetres = 240;
        int swathWidthInMetres = 24;

        List<GeoCoordinate> coordinates = new ArrayList<>();

        for (int i = 0; i < laneCount; i++) {
            GeoCoordinate bottomLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i, 0);
            GeoCoordinate topLeftHorizontal = origin.destinationCoordinate(swathWidthInMetres * 2 * i + swathWidthInMetres, 0);
            GeoCoordinate bottomRightHorizontal = bottomLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);
            GeoCoordinate topRightHorizontal = topLeftHorizontal.destinationCoordinate(laneLengthInMetres, 90);

            coordinates.add(bottomLeftHorizontal);
            coordinates.add(topLeftHorizontal);
            coordinates.add(bottomRightHorizontal);
            coordinates.add(topRightHorizontal);

            if (i < laneCount - 1) {

                if (i % 2 == 0) {
                    GeoCoordinate bottomLeftVertical = topLeftHorizontal;
                    GeoCoordinate topLeftVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 0);
                    GeoCoordinate bottomRightVertical = bottomLeftVertical.destinationCoordinate(swathWidthInMetres, 90);
                    GeoCoordinate topRightVertical = topLeftVertical.destinationCoordinate(swathWidthInMetres, 90);

                    coordinates.add(bottomLeftVertical);
                    coordinates.add(topLeftVertical);
                    coordinates.add(bottomRightVertical);
                    coordinates.add(topRightVertical);
                } else {
                    GeoCoordinate bottomRightVertical = topRightHorizontal;
                    GeoCoordinate topRightVertical = topRightHorizontal.destinationCoordinate(swathWidthInMetres, 0);
                    GeoCoordinate bottomLeftVertical = bottomRightVertical.destinationCoordinate(swathWidthInMetres, -90);
                    GeoCoordinate topLeftVertical = topRightVertical.destinationCoordinate(swathWidthInMetres, -90);

                    coordinates.add(bottomRightVertical);
                    coordinates.add(topRightVertical);
                    coordinates.add(bottomLeftVertical);
                    coordinates.add(topLeftVertical);
                }

            }

        }

        List<Vector2> vertices = geoToGLCoordinateConverter.convertCoordinatesToVectors(coordinates);
        BoundingBox coverageBounds = BoundingBox.ZERO;
        for (Vector2 point : vertices) {
            coverageBounds = coverageBounds.expandToInclude(point);
        }

        return coverageBounds;
    }


}
