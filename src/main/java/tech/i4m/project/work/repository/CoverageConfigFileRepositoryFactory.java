/*
 * Chooses the coverage config file name from the active work mode and its active file index.
 * Manual mode uses "mConfig" followed by the index, and every other mode uses "vrConfig" followed
 * by the index, so variable mode at index 0 gives "vrConfig0". Each mode and index pair therefore
 * keeps its own config file.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

public class CoverageConfigFileRepositoryFactory {

    private static final String MANUAL_RATE_FILE_BASE_NAME = "mConfig";
    public static final String VARIABLE_RATE_FILE_BASE_NAME = "vrConfig";

    public static CoverageConfigFileRepository create(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String configFileName;

        if (workMode == WorkMode.MANUAL_RATE) {
            int activeFileIndex = ManualRateFileUtils.getActiveFileIndex(context);
            configFileName = MANUAL_RATE_FILE_BASE_NAME + activeFileIndex;
        } else {
            int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
            configFileName = VARIABLE_RATE_FILE_BASE_NAME + activeFileIndex;
        }

        return new CoverageConfigFileRepository(context, configFileName);
    }

}
