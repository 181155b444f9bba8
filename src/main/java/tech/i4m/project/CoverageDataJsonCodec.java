/*
 * Converts coverage data to and from a JSON object with five named keys, and to and from its
 * string form; encode and decode only wrap toJson and fromJson. Float vertices are written as
 * doubles and read back narrowed to float, while ints pass through unchanged. Decoding is lenient:
 * missing arrays become empty and missing capacities default to the decoded array lengths.
 * Encoding rejects NaN and infinite vertices with a JSONException.
 */
package tech.i4m.project;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;

public final class CoverageDataJsonCodec {

    private static final String VERTICES = "vertices";
    private static final String VERTICES_CAPACITY = "verticesCapacity";
    private static final String INDICES = "indices";
    private static final String INDICES_CAPACITY = "indicesCapacity";
    private static final String CALCULATOR_OFFSET = "calculatorOffset";

    private CoverageDataJsonCodec() {
    }

    public static JSONObject toJson(CoverageData data) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(VERTICES, floatsToJson(data.vertices()));
        obj.put(VERTICES_CAPACITY, data.verticesCapacity());
        obj.put(INDICES, intsToJson(data.indices()));
        obj.put(INDICES_CAPACITY, data.indicesCapacity());
        obj.put(CALCULATOR_OFFSET, data.calculatorOffset());
        return obj;
    }

    public static String encode(CoverageData data) throws JSONException {
        return toJson(data).toString();
    }

    public static CoverageData fromJson(JSONObject obj) throws JSONException {
        // A missing or non-array value yields an empty array rather than an error, so the capacity
        // defaults below can still use its length.
        float[] vertices = jsonToFloats(obj.optJSONArray(VERTICES));
        int[] indices = jsonToInts(obj.optJSONArray(INDICES));
        // For input with three vertices and no verticesCapacity or calculatorOffset keys, the
        // capacity decodes as 3 and the offset as 0.
        return new CoverageData(
                vertices,
                obj.optInt(VERTICES_CAPACITY, vertices.length),
                indices,
                obj.optInt(INDICES_CAPACITY, indices.length),
                obj.optInt(CALCULATOR_OFFSET, 0)
        );
    }

    public static CoverageData decode(String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    private static JSONArray floatsToJson(float[] values) throws JSONException {
        JSONArray arr = new JSONArray();
        for (float v : values) {
            // JSON has no literal for NaN or infinity, so one such vertex fails the whole encode
            // here instead of producing text that could not be parsed back.
            if (!Float.isFinite(v)) {
                throw new JSONException("Non-finite float cannot be encoded as JSON: " + v);
            }
            arr.put((double) v);
        }
        return arr;
    }

    private static JSONArray intsToJson(int[] values) {
        JSONArray arr = new JSONArray();
        for (int v : values) {
            arr.put(v);
        }
        return arr;
    }

    private static float[] jsonToFloats(JSONArray arr) throws JSONException {
        if (arr == null) {
            return new float[0];
        }
        float[] out = new float[arr.length()];
        for (int i = 0; i < out.length; i++) {
            // getDouble throws JSONException for an element that is not a number, so one bad entry
            // fails the whole decode.
            out[i] = (float) arr.getDouble(i);
        }
        return out;
    }

    private static int[] jsonToInts(JSONArray arr) throws JSONException {
        if (arr == null) {
            return new int[0];
        }
        int[] out = new int[arr.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = arr.getInt(i);
        }
        return out;
    }
}
