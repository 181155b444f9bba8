package tech.i4m.i4mstandardlib;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the features under a "data" array rather than the standard GeoJSON "features" key.
 */
public class I4mPrescriptionMapFactory {

    public static I4mPrescriptionMap fromGeoJson(JSONObject geoJsonMap) throws JSONException {
        ArrayList<I4mPrescriptionMapZone> zones = new ArrayList<>();

        // Parses the data property of the geo json
        JSONArray features = geoJsonMap.getJSONArray("data");
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            double controlValue = extractControlValue(feature);

            JSONObject geometryObject = feature.getJSONObject("geometry");
            String geometryType = geometryObject.getString("type");

            // Geometry types other than Polygon and MultiPolygon are skipped silently. A
            // MultiPolygon gives one zone per polygon, and every zone shares the feature's control
            // value.
            if (geometryType.equals("Polygon")) {
                JSONArray perimeterAndHoleCoordinates = geometryObject.getJSONArray("coordinates");
                I4mPrescriptionMapZone zone = I4mPrescriptionMapZoneFactory.fromGeoJson(perimeterAndHoleCoordinates, controlValue);
                zones.add(zone);
            } else if (geometryType.equals("MultiPolygon")) {
                JSONArray polygons = geometryObject.getJSONArray("coordinates");
                for (int j = 0; j < polygons.length(); j++) {
                    JSONArray perimeterAndHoleCoordinates = polygons.getJSONArray(j);
                    I4mPrescriptionMapZone zone = I4mPrescriptionMapZoneFactory.fromGeoJson(perimeterAndHoleCoordinates, controlValue);
                    zones.add(zone);
                }
            }
        }

        return new I4mPrescriptionMap(zones);
    }

    /**
     * Extract the control value from the properties object in the GeoJson
     *
     * @param feature GeoJson feature holding the properties object
     * @return the control value from the properties object in the GeoJson
     */
    private static double extractControlValue(JSONObject feature) throws JSONException {
        // Parse properties object
        JSONObject propertiesObject = feature.getJSONObject("properties");
        // Uses the first key the JSON object yields. org.json does not promise key order, so a
        // feature with several properties may give any one of them. An empty properties object
        // throws NoSuchElementException.
        Iterator<String> keys = propertiesObject.keys();

        // Get the first key in the properties object
        String firstKey = keys.next();

        // Return the double value associated with this first key
        return propertiesObject.getDouble(firstKey);
    }
}
