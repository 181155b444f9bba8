/*
 * Manages the variable-rate maps through four pieces: a JSON array file of display names that
 * starts with a single "Sample Map" entry, an active map index under its own key in the shared
 * "prefs" preferences, per-index coverage and model data file names with "rx" prefixes, and a
 * separate download file. init creates the names file when it is absent and must run before the
 * readers, which parse that file as a JSON array. deleteAllVariableRateFiles returns everything to
 * the initial state: coverage and download files removed, names reset and index set to 0.
 */
package tech.i4m.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VariableRateFileUtils {
    private static final String PREFS_NAME = "prefs";
    private static final String DISPLAY_NAMES_FILE_NAME = "rxRecordingFileDisplayNames";
    private static final String INDEX_KEY = "variableRateMapIndex";
    private static final String COVERAGE_DATA_FILE_BASE_NAME = "rxRecordingFile";
    private static final String COVERAGE_MODEL_DATA_FILE_BASE_NAME = "rxModelRecordingFile";

    private static final String DOWNLOAD_FILE_NAME = "downloadString";

    public static int getActiveFileIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to 0, which after a reset points at the "Sample Map" entry.
        return prefs.getInt(INDEX_KEY, 0);
    }
    public static void putActiveFileIndex(Context context, int activeFileIndex) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putInt(INDEX_KEY, activeFileIndex);
        edits.apply();
    }

    public static void init(Context context) throws IOException {
        if (FileUtils.exists(context, DISPLAY_NAMES_FILE_NAME)) {
            return;
        }

        // Only a missing file triggers a reset; an existing file is left as it is.
        resetDisplayNames(context);
    }

    /**
     * Overwrites the names file with exactly one entry, so index 0 is the sample map that
     * WorkModeFileUtils.isActiveMapSampleMap checks for.
     */
    private static void resetDisplayNames(Context context) throws IOException {
        JSONArray displayFileNames = new JSONArray();
        String name = "Sample Map";
        displayFileNames.put(name);

        FileUtils.write(context, DISPLAY_NAMES_FILE_NAME, displayFileNames.toString());
    }

    public static String getActiveDisplayFileName(Context context)
            throws IOException, JSONException {
        String[] fileNames = getDisplayFileNames(context);
        int index = getActiveFileIndex(context);

        // The stored index is used directly, so it must be below the number of names.
        return fileNames[index];
    }
    public static String[] getDisplayFileNames(Context context)
            throws IOException, JSONException {
        String fileNameJsonString = FileUtils.read(context, DISPLAY_NAMES_FILE_NAME);
        JSONArray jsonArr = new JSONArray(fileNameJsonString);
        String[] stringArr = new String[jsonArr.length()];
        for (int i = 0; i < stringArr.length; i++) {
            stringArr[i] = jsonArr.optString(i);
        }
        return stringArr;
    }
    public static void putActiveDisplayFileName(Context context, String displayFileName)
                                                throws IOException, JSONException {
        String fileNameJsonString = FileUtils.read(context, DISPLAY_NAMES_FILE_NAME);
        JSONArray jsonArr = new JSONArray(fileNameJsonString);
        int index = getActiveFileIndex(context);

        // JSONArray.put(index, value) replaces the entry at the active index. If the index is past
        // the end, org.json pads the gap with nulls.
        jsonArr.put(index, displayFileName);

        FileUtils.write(context, DISPLAY_NAMES_FILE_NAME, jsonArr.toString());
    }

    public static void putDisplayFileNames(Context context, List<String> newDisplayFileNames)
                                            throws JSONException, IOException {
        String fileNameJsonString = FileUtils.read(context, DISPLAY_NAMES_FILE_NAME);
        JSONArray jsonArr = new JSONArray(fileNameJsonString);
        // New names are appended after the existing ones rather than replacing them. For example,
        // ["Sample Map"] plus ["A","B"] gives ["Sample Map","A","B"], so "A" and "B" take indices
        // 1 and 2.
        for (String newDisplayName: newDisplayFileNames) {
            jsonArr.put(newDisplayName);
        }
        FileUtils.write(context, DISPLAY_NAMES_FILE_NAME, jsonArr.toString());
    }

    //region Get Coverage Data File Information
    public static String getActiveCoverageDataFileName(Context context) {
        int index = getActiveFileIndex(context);
        // For example, index 2 gives "rxRecordingFile2".
        return COVERAGE_DATA_FILE_BASE_NAME + index;
    }
    public static String getCoverageDataFileNameAtIndex(int index) {
        return COVERAGE_DATA_FILE_BASE_NAME + index;
    }
    public static String getActiveCoverageModelDataFileName(Context context) {
        int index = getActiveFileIndex(context);
        return COVERAGE_MODEL_DATA_FILE_BASE_NAME + index;
    }

    public static String getCoverageModelDataFileNameAtIndex(int index) {
        return COVERAGE_MODEL_DATA_FILE_BASE_NAME + index;
    }
    //endregion Get Coverage Data File Information


    //region Download File
    public static String readDownloadFile(Context context) throws IOException {
        return FileUtils.read(context, DOWNLOAD_FILE_NAME);
    }
    public static void writeDownloadFile(Context context, String contents) throws IOException {
        FileUtils.write(context, DOWNLOAD_FILE_NAME, contents);
    }

    public static void deleteDownloadFile(Context context) {
        FileUtils.delete(context, DOWNLOAD_FILE_NAME);
    }
    //endregion

    public static void deleteAllVariableRateFiles(Context context) throws IOException {
        // The order matters. The names file "rxRecordingFileDisplayNames" also begins with
        // COVERAGE_DATA_FILE_BASE_NAME, so if it appears in context.fileList() the sweep deletes
        // it, and resetDisplayNames then recreates it. The index is reset last so that it points
        // at the new single entry.
        deleteAllCoverageFiles(context);
        deleteDownloadFile(context);
        resetDisplayNames(context);
        putActiveFileIndex(context, 0);
    }

    private static void deleteAllCoverageFiles(Context context) {
        // Matches by prefix over every file the context lists, so the files of all indices are
        // removed, not just the active one. Manual-rate files start with "recordingFile" or
        // "modelRecordingFile", without the "rx" prefix, and are not matched.
        String[] fileNames = context.fileList();
        for (String fileName: fileNames) {
            if (fileName.startsWith(COVERAGE_DATA_FILE_BASE_NAME) ||
                    fileName.startsWith(COVERAGE_MODEL_DATA_FILE_BASE_NAME)) {
                context.deleteFile(fileName);
            }
        }
    }
}
