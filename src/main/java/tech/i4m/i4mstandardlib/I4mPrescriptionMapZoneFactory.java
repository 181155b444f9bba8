package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class I4mPrescriptionMapZoneFactory {

    /**
     * Builds a zone from the rings of a GeoJson polygon: the first ring is the perimeter,
     * any further rings are holes.
     * @param perimeterAndHoleCoordinates rings of the polygon
     * @param controlValue control value of the zone
     * @return the zone
     */
    public static I4mPrescriptionMapZone fromGeoJson(JSONArray perimeterAndHoleCoordinates, double controlValue) throws JSONException {

        // Ring 0 is the perimeter; a polygon with no rings throws a JSONException here.
        JSONArray jsonPerimeterCoordinates = perimeterAndHoleCoordinates.getJSONArray(0);
        ArrayList<I4mGeoCoordinate> perimeter = jsonToGeoCoordinate(jsonPerimeterCoordinates);
        ArrayList<ArrayList<I4mGeoCoordinate>> holes = new ArrayList<>();

        if (perimeterAndHoleCoordinates.length() > 1) {
            // There are hole coordinates in the json
            for (int i = 1; i < perimeterAndHoleCoordinates.length(); i++) {
                JSONArray jsonHoleCoordinates = perimeterAndHoleCoordinates.getJSONArray(i);
                ArrayList<I4mGeoCoordinate> hole = jsonToGeoCoordinate(jsonHoleCoordinates);
                holes.add(hole);
            }
        }

        return new I4mPrescriptionMapZone(perimeter, holes, controlValue);
    }

    private static ArrayList<I4mGeoCoordinate> jsonToGeoCoordinate(JSONArray jsonCoordinates) throws JSONException {

        ArrayList<I4mGeoCoordinate> geoCoordinates = new ArrayList<>();

        // The last position of a GeoJson ring repeats the first, so it is skipped
        for (int i = 0; i < jsonCoordinates.length() - 1; i++) {
            JSONArray jsonCoordinate = jsonCoordinates.getJSONArray(i);
            // GeoJSON orders positions as longitude first, then latitude, which is the reverse of
            // the constructor's order.
            double lon = jsonCoordinate.getDouble(0);
            double lat = jsonCoordinate.getDouble(1);

            I4mGeoCoordinate geoCoordinate = new I4mGeoCoordinate(lat, lon);
            geoCoordinates.add(geoCoordinate);
        }

        return geoCoordinates;
    }

}
