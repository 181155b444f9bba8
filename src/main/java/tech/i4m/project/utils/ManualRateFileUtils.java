/*
 * Manages the manual-rate coverage maps through three pieces: a JSON catalog of display names, an
 * active map index kept in the shared "prefs" SharedPreferences, and per-index data file names
 * built from fixed prefixes. init must run before the display-name getters, which read the catalog
 * and parse it as a JSON array. The active index ties the pieces together, since the same number
 * selects the catalog entry and the suffix of both the coverage and model data file names.
 */
package tech.i4m.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class ManualRateFileUtils {
    private static final String CATALOG_FILE_NAME = "recordingFileDisplayNames";
    private static final String PREFS_NAME = "prefs";
    private static final String INDEX_KEY = "recordingFileIndex";
    private static final String COVERAGE_DATA_FILE_BASE_NAME = "recordingFile";
    private static final String COVERAGE_MODEL_DATA_FILE_BASE_NAME = "modelRecordingFile";

    /**
     * Creates the catalog of map display names if it doesn't exist yet.
     * */
    public static void init(Context context) throws IOException {
        if (FileUtils.exists(context, CATALOG_FILE_NAME)) {
            // already initiated
            return;
        }

        // Creates ten slots named "Coverage map 0" to "Coverage map 9", so the catalog's indices
        // run from 0 to 9.
        int mapCount = 10;
        JSONArray fileNames = new JSONArray();
        for (int i = 0; i != mapCount; i++) {
            String fileName = "Coverage map " + i;
            fileNames.put(fileName);
        }
        FileUtils.write(context, CATALOG_FILE_NAME, fileNames.toString());
    }

    public static void putActiveFileIndex(Context context, int index) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putInt(INDEX_KEY, index);
        edits.apply();
    }
    public static int getActiveFileIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to 0 when no index has been stored.
        return prefs.getInt(INDEX_KEY, 0);
    }

    public static String getActiveDisplayFileName(Context context)
            throws IOException, JSONException {
        String[] fileNames = getDisplayFileNames(context);
        int index = getActiveFileIndex(context);
        // The index is not range-checked here, so it must lie within the catalog's length.
        return fileNames[index];
    }
    public static String[] getDisplayFileNames(Context context)
            throws IOException, JSONException {
        String fileNameJsonString = FileUtils.read(context, CATALOG_FILE_NAME);
        JSONArray jsonArr = new JSONArray(fileNameJsonString);
        String[] stringArr = new String[jsonArr.length()];
        for (int i = 0; i < stringArr.length; i++) {
            // optString turns each element into a string without throwing on non-string entries.
            stringArr[i] = jsonArr.optString(i);
        }
        return stringArr;
    }

    public static String getActiveCoverageDataFileName(Context context) {
        int index = getActiveFileIndex(context);
        // For example, index 3 gives "recordingFile3", and the model file for the same map is
        // "modelRecordingFile3".
        return COVERAGE_DATA_FILE_BASE_NAME + index;
    }
    public static String getActiveCoverageModelDataFileName(Context context) {
        int index = getActiveFileIndex(context);
        return COVERAGE_MODEL_DATA_FILE_BASE_NAME + index;
    }
    public static String getCoverageDataFileNameAtIndex(int index) {
        return COVERAGE_DATA_FILE_BASE_NAME + index;
    }
    public static String getCoverageModelDataFileNameAtIndex(int index) {
        return COVERAGE_MODEL_DATA_FILE_BASE_NAME + index;
    }
}
