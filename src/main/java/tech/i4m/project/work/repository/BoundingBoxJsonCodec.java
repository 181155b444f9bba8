/*
 * Converts a BoundingBox to and from a flat JSON object with the keys maxX, minX, maxY and minY.
 * encode writes the four accessor values. decode reads each one as a double, narrows it to float
 * and passes all four to the constructor. decode throws JSONException when the text is not a JSON
 * object or when any key is missing or not numeric.
 */
package tech.i4m.project.work.repository;

import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;

public class BoundingBoxJsonCodec {

    private static final String MAX_X_KEY = "maxX";
    private static final String MIN_X_KEY = "minX";
    private static final String MAX_Y_KEY = "maxY";
    private static final String MIN_Y_KEY = "minY";

    public static String encode(BoundingBox boundingBox) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MAX_X_KEY, boundingBox.maxX());
        jsonObject.put(MIN_X_KEY, boundingBox.minX());
        jsonObject.put(MAX_Y_KEY, boundingBox.maxY());
        jsonObject.put(MIN_Y_KEY, boundingBox.minY());

        return jsonObject.toString();
    }

    public static BoundingBox decode(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);

        float maxX = (float) jsonObject.getDouble(MAX_X_KEY);
        float minX = (float) jsonObject.getDouble(MIN_X_KEY);
        float maxY = (float) jsonObject.getDouble(MAX_Y_KEY);
        float minY = (float) jsonObject.getDouble(MIN_Y_KEY);

        // The argument order maxX, minX, maxY, minY must match the BoundingBox constructor.
        // Swapping two of them would still compile but would mix up the edges.
        return new BoundingBox(maxX, minX, maxY, minY);
    }

}
