/*
 * Builds a PrescriptionMap from a JSON object whose "data" array holds GeoJSON-style features.
 * Each feature's control value is read from its properties. Its geometry then becomes one zone for
 * a Polygon or one zone per member for a MultiPolygon, and every zone of that feature carries the
 * same value. Ring parsing is handed to I4mPrescriptionMapZoneFactory. A missing key, or a value
 * of the wrong type, throws JSONException.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate a Prescription Map from the standard JSON representation.
 */
public class I4mPrescriptionMapFactory {
    public static PrescriptionMap fromGeoJson(JSONObject geoJsonMap) throws JSONException {
        ArrayList<PrescriptionMapZone> zones = new ArrayList<>();

        JSONArray dataArr = geoJsonMap.getJSONArray("data");
        for (int i = 0; i < dataArr.length(); i++) {

            JSONObject feature = dataArr.getJSONObject(i);

            double controlValue = extractControlValue(feature);

            JSONObject geometryObject = feature.getJSONObject("geometry");

            String geometryType = geometryObject.getString("type");
            // Geometry types other than Polygon and MultiPolygon fall through both branches and
            // add no zone.
            if (geometryType.equals("Polygon")) {
                JSONArray perimeterAndHoleCoordinates = geometryObject.getJSONArray("coordinates");

                PrescriptionMapZone zone = I4mPrescriptionMapZoneFactory
                        .fromGeoJson(perimeterAndHoleCoordinates, controlValue);

                zones.add(zone);
            } else if (geometryType.equals("MultiPolygon")) {
                // Each element of a MultiPolygon's coordinates is one polygon's ring list, in the
                // same shape a Polygon feature supplies.
                JSONArray zonesArr = geometryObject.getJSONArray("coordinates");

                for (int j = 0; j < zonesArr.length(); j++) {
                    JSONArray perimeterAndHoleCoordinates = zonesArr.getJSONArray(j);
                    PrescriptionMapZone zone = I4mPrescriptionMapZoneFactory
                            .fromGeoJson(perimeterAndHoleCoordinates, controlValue);

                    zones.add(zone);
                }
            }
        }

        return new PrescriptionMap(zones);
    }

    /**
     * Uses whichever key the properties iterator yields first. Empty properties make next() throw
     * NoSuchElementException, and a non-numeric value makes getDouble throw JSONException.
     */
    private static double extractControlValue(JSONObject feature) throws JSONException {
        JSONObject propertiesObject = feature.getJSONObject("properties");

        Iterator<String> keys = propertiesObject.keys();
        String firstKey = keys.next();
        return propertiesObject.getDouble(firstKey);
    }
}
