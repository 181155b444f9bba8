/*
 * Maps geographic values straight to GL floats: longitude becomes x, latitude becomes y, and
 * headings pass through unchanged, with only a double-to-float narrowing applied.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

/**
 * Converts a geo coordinate directly to gl coordinates without projection.
 */
public class I4mGeoCoordinateToGLCoordinateConverterPassThru
        implements I4mGeoCoordinateToGLCoordinateConverter {

    @Override
    public I4mVector2 convertCoordinate(I4mGeoCoordinate geoCoordinate) {
        // Narrowing to float keeps about seven significant digits, so nearby points at large
        // longitudes can collapse onto the same value.
        float x = (float) geoCoordinate.getLongitude();
        float y = (float) geoCoordinate.getLatitude();
        return new I4mVector2(x, y);
    }

    @Override
    public float[] convertCoordinates(ArrayList<I4mGeoCoordinate> geoCoordinates) {
        // Two floats per coordinate in x,y order, so three coordinates yield a six-element array
        // and an empty list yields an empty array.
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
        return (float) heading;
    }

    @Override
    public float convertLongitude(double longitude) {
        return (float) longitude;
    }

    @Override
    public float convertLatitude(double latitude) {
        return (float) latitude;
    }

}
