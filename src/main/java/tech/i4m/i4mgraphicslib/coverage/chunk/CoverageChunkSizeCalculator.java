/*
 * Converts an origin to gl y and x, and does the same for two points that destinationCoordinate
 * derives from it. Both calls use 100.0 as the first argument; the second argument is 0.0 for the
 * y measurement and 90.0 for the x measurement. The absolute gl differences give a vertical and a
 * horizontal distance.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageChunkSizeCalculator {

    public static float calculateCoverageChunkSideLength(GeoCoordinateConverter geoToGlCoordinateConverter,
                                                         GeoCoordinate origin) {
        GeoCoordinate destNorth = origin.destinationCoordinate(100.0, 0.0);
        float yOrigin = geoToGlCoordinateConverter.convertLatitude(origin.getLatitude());
        float yDest = geoToGlCoordinateConverter.convertLatitude(destNorth.getLatitude());
        float yDistance = Math.abs(yOrigin - yDest);

        GeoCoordinate destEast = origin.destinationCoordinate(100.0, 90.0);
        float xOrigin = geoToGlCoordinateConverter.convertLongitude(origin.getLongitude());
        float xDest = geoToGlCoordinateConverter.convertLongitude(destEast.getLongitude());
        float xDistance = Math.abs(xOrigin - xDest);

        return 0;
    }
}
