/*
 * Defines how geographic coordinates, headings and single longitude or latitude values become GL
 * floats. Extending Serializable lets a converter be serialized along with any object holding it.
 */
package tech.i4m.i4mglimplementationlib;

import java.io.Serializable;
import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public interface I4mGeoCoordinateToGLCoordinateConverter extends Serializable {

    I4mVector2 convertCoordinate(I4mGeoCoordinate geoCoordinate);

    float[] convertCoordinates(ArrayList<I4mGeoCoordinate> geoCoordinates);

    float convertHeadingToRotation(double heading);

    float convertLongitude(double longitude);

    float convertLatitude(double latitude);

}
