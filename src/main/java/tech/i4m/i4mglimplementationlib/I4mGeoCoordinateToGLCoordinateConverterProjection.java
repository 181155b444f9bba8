package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

/**
 * <p>
 * Converts a geo coordinate to be a GL coordinate via a flat projection
 * relative to an origin coordinate.
 *
 * <p>
 * The purpose of the projection is so that x/y axes can be approximated to
 * east/west, north/south.
 *
 * <p>
 * In order to maintain a square projection, the longitude is scaled based
 * on the latitude of the origin.
 */
public class I4mGeoCoordinateToGLCoordinateConverterProjection
        implements I4mGeoCoordinateToGLCoordinateConverter {

    private final I4mGeoCoordinate origin;
    private final double sphereToFlat;

    public I4mGeoCoordinateToGLCoordinateConverterProjection(I4mGeoCoordinate origin) {
        this.origin = origin;
        // Cosine of origin latitude shrinks longitude deltas so one degree east roughly matches
        // one degree north; at latitude -33 this is about 0.839. It is fixed at construction, so
        // accuracy falls off far from the origin.
        sphereToFlat = Math.cos(Math.toRadians(origin.getLatitude()));
    }

    public I4mGeoCoordinate getOrigin() {
        return origin;
    }

    @Override
    public I4mVector2 convertCoordinate(I4mGeoCoordinate geoCoordinate) {
        // Output is relative to the origin, so the origin itself maps to (0, 0).
        double deltaLon = geoCoordinate.getLongitude() - origin.getLongitude();
        double deltaLat = geoCoordinate.getLatitude() - origin.getLatitude();
        float x = (float) (sphereToFlat * deltaLon);
        float y = (float) deltaLat;
        return new I4mVector2(x, y);
    }

    @Override
    public float[] convertCoordinates(ArrayList<I4mGeoCoordinate> geoCoordinates) {
        // Output layout matches the pass-through converter: interleaved x,y floats, empty list
        // gives empty array.
        int count = geoCoordinates.size() * 2;
        float[] arr = new float[count];
        int index = 0;
        for (I4mGeoCoordinate geoCoordinate : geoCoordinates) {
            I4mVector2 vec2 = convertCoordinate(geoCoordinate);
            arr[index++] = vec2.getX();
            arr[index++] = vec2.getY();
        }
        return arr;
    }

    @Override
    public float convertHeadingToRotation(double heading) {
        // Converts compass heading (clockwise from north) to a counter-clockwise angle from the x
        // axis: heading 0 gives 90, heading 90 gives 0.
        return 90 - (float) heading;
    }

    @Override
    public float convertLongitude(double longitude) {
        // Must use the same origin and scale as convertCoordinate so single axes line up with
        // converted points.
        double deltaLon = longitude - origin.getLongitude();
        return (float) (sphereToFlat * deltaLon);
    }

    @Override
    public float convertLatitude(double latitude) {
        double deltaLat = latitude - origin.getLatitude();
        return (float) deltaLat;
    }

}
