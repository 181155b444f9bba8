/*
 * Turns one GeoJSON polygon's ring list into a PrescriptionMapZone. The first ring is the
 * perimeter and every later ring is a hole. Each ring's [lon, lat] positions become
 * GeoCoordinate(lat, lon) objects.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class I4mPrescriptionMapZoneFactory {

    public static PrescriptionMapZone fromGeoJson(JSONArray perimeterAndHoleCoordinates, double controlValue)
            throws JSONException {

        // Index 0 is always taken as the perimeter, so an empty ring list throws JSONException
        // here.
        JSONArray jsonPerimeterCoordinates = perimeterAndHoleCoordinates.getJSONArray(0);
        ArrayList<GeoCoordinate> perimeter = jsonToGeoCoordinate(jsonPerimeterCoordinates);

        ArrayList<ArrayList<GeoCoordinate>> holes = new ArrayList<>();
        if (perimeterAndHoleCoordinates.length() > 1) {
            // The loop starts at 1 because only the rings after the perimeter are holes. A polygon
            // with one ring yields an empty hole list.
            for (int i = 1; i < perimeterAndHoleCoordinates.length(); i++) {
                JSONArray jsonHoleCoordinates = perimeterAndHoleCoordinates.getJSONArray(i);
                ArrayList<GeoCoordinate> hole = jsonToGeoCoordinate(jsonHoleCoordinates);
                holes.add(hole);
            }
        }

        return new PrescriptionMapZone(perimeter, holes, controlValue);
    }

    // The last position of a ring repeats the first and is skipped
    private static ArrayList<GeoCoordinate> jsonToGeoCoordinate(JSONArray jsonCoordinates) throws
            JSONException {
        ArrayList<GeoCoordinate> geoCoordinates = new ArrayList<>();
        // Worked case: a closed ring of 5 positions yields 4 coordinates. A ring with zero or one
        // position yields an empty list.
        for (int i = 0; i < jsonCoordinates.length() - 1; i++) {
            JSONArray jsonCoordinate = jsonCoordinates.getJSONArray(i);

            // GeoJSON puts longitude first, so the two values are swapped when the GeoCoordinate
            // is built.
            double lon = jsonCoordinate.getDouble(0);
            double lat = jsonCoordinate.getDouble(1);
            GeoCoordinate geoCoordinate = new GeoCoordinate(lat, lon);

            geoCoordinates.add(geoCoordinate);
        }
        return geoCoordinates;
    }
}
