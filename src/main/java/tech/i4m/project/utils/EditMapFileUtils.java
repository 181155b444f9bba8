/*
 * Tracks which saved map the user is editing and reads or renames its display names. The map type
 * and file index are kept in the "prefs" SharedPreferences. The type selects the private file
 * holding the catalog, a JSON array of display-name strings indexed like the maps. Reads parse the
 * whole array. A rename rewrites the whole file.
 */
package tech.i4m.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class EditMapFileUtils {

    private static final String PREFS_NAME = "prefs";
    private static final String TYPE_OF_MAP_TO_EDIT_KEY = "typeOfMapToEdit";
    private static final String INDEX_OF_MAP_TO_EDIT_KEY = "indexOfMapToEdit";
    private static final String MANUAL_RATE_DISPLAY_NAMES_FILE = "recordingFileDisplayNames";
    private static final String VARIABLE_RATE_DISPLAY_NAMES_FILE = "rxRecordingFileDisplayNames";

    /**
     * Values stored under TYPE_OF_MAP_TO_EDIT_KEY; getMapsCatalogFileName recognises only these
     * two.
     */
    public static final int MANUAL_RATE_MAP = 0;
    public static final int VARIABLE_RATE_MAP = 1;

    public static int getTypeOfMapToEdit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to manual rate when no type has been saved.
        return preferences.getInt(TYPE_OF_MAP_TO_EDIT_KEY, MANUAL_RATE_MAP);
    }

    public static void setTypeOfMapToEdit(Context context, int mapType) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TYPE_OF_MAP_TO_EDIT_KEY, mapType);
        // apply saves in the background; later reads in this process see the new value at once.
        editor.apply();
    }

    public static int getIndexOfFileToEdit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to the first map when no index has been saved.
        return preferences.getInt(INDEX_OF_MAP_TO_EDIT_KEY, 0);
    }

    public static void setIndexOfFileToEdit(Context context, int index) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INDEX_OF_MAP_TO_EDIT_KEY, index);
        editor.apply();
    }

    public static String getDisplayFileNameAtIndex(Context context, int index) throws IOException, JSONException {
        String[] displayNames = getDisplayFileNames(context);
        // An index outside the catalog throws ArrayIndexOutOfBoundsException.
        return displayNames[index];
    }

    public static void setDisplayFileNameAtIndex(Context context, String newDisplayName, int index) throws IOException, JSONException {
        String mapsCatalogFileName = getMapsCatalogFileName(context);
        String catalogContents = FileUtils.read(context, mapsCatalogFileName);
        JSONArray jsonArray = new JSONArray(catalogContents);
        // org.json pads with null entries when the index is past the end, e.g. writing index 3
        // into a two-entry array fills index 2 with null.
        jsonArray.put(index, newDisplayName);
        FileUtils.write(context, mapsCatalogFileName, jsonArray.toString());
    }

    public static String[] getDisplayFileNames(Context context) throws IOException, JSONException {
        String catalogContents = FileUtils.read(context, getMapsCatalogFileName(context));
        JSONArray jsonArray = new JSONArray(catalogContents);

        String[] displayNames = new String[jsonArray.length()];
        for (int i = 0; i < displayNames.length; i++) {
            // optString turns non-string entries into text rather than rejecting them.
            displayNames[i] = jsonArray.optString(i);
        }
        return displayNames;
    }

    private static String getMapsCatalogFileName(Context context) {
        // If the stored type matches neither constant, this initial name is returned unchanged.
        String fileName = "";
        if (getTypeOfMapToEdit(context) == MANUAL_RATE_MAP) {
            fileName = MANUAL_RATE_DISPLAY_NAMES_FILE;
        } else if (getTypeOfMapToEdit(context) == VARIABLE_RATE_MAP) {
            fileName = VARIABLE_RATE_DISPLAY_NAMES_FILE;
        }
        return fileName;
    }

}
