/*
 * Routes file lookups and deletions to ManualRateFileUtils or VariableRateFileUtils according to
 * the work mode stored by WorkModeStorage. Each method reads the mode afresh, so results follow
 * the most recent putActiveWorkMode. The chosen helper then applies its own active index.
 */
package tech.i4m.project.utils;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public class WorkModeFileUtils {
    public static String getActiveCoverageDataFileName(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String coverageDataFileName;
        // Any mode other than VARIABLE_RATE falls through to the manual-rate file names.
        if (workMode == WorkMode.VARIABLE_RATE) {
            coverageDataFileName =
                    VariableRateFileUtils.getActiveCoverageDataFileName(context);
        }
        else {
            coverageDataFileName =
                    ManualRateFileUtils.getActiveCoverageDataFileName(context);
        }
        return coverageDataFileName;
    }

    public static String getActiveDisplayFileName(Context context) throws JSONException, IOException {
        String fileName;
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        if (workMode == WorkMode.VARIABLE_RATE) {
            fileName = VariableRateFileUtils.getActiveDisplayFileName(context);
        }
        else {
            fileName = ManualRateFileUtils.getActiveDisplayFileName(context);
        }
        return fileName;
    }

    public static void deleteActiveCoverageFiles(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String filePath;
        // Removes both the coverage data file and the model data file for the active map of the
        // current mode. Other maps' files and the display names are left alone.
        switch (workMode) {
            case MANUAL_RATE:
                filePath = ManualRateFileUtils.getActiveCoverageDataFileName(context);
                FileUtils.delete(context, filePath);

                filePath = ManualRateFileUtils.getActiveCoverageModelDataFileName(context);
                FileUtils.delete(context, filePath);

                break;
            case VARIABLE_RATE:
                filePath = VariableRateFileUtils.getActiveCoverageDataFileName(context);
                FileUtils.delete(context, filePath);

                filePath = VariableRateFileUtils.getActiveCoverageModelDataFileName(context);
                FileUtils.delete(context, filePath);

                break;
        }
    }

    public static boolean isActiveMapSampleMap(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        int variableRateActiveFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
        // Index 0 is the "Sample Map" entry that VariableRateFileUtils creates on reset.
        // Manual-rate mode never counts as the sample map.
        return (workMode == WorkMode.VARIABLE_RATE) && (variableRateActiveFileIndex == 0);
    }
}
