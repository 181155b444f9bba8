/*
 * Builds a CoverageOverviewFileRepository whose filename depends on the stored active work mode.
 * Manual-rate mode uses the manual-rate active file index with one base name, and every other mode
 * uses the variable-rate index with another.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

public class CoverageOverviewFileRepositoryFactory {
    private static final String MANUAL_RATE_FILE_BASE_NAME = "mOverview";
    public static final String VARIABLE_RATE_FILE_BASE_NAME = "vrOverview";

    public static CoverageOverviewFileRepository create(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String filename;
        if (workMode == WorkMode.MANUAL_RATE) {
            int index = ManualRateFileUtils.getActiveFileIndex(context);
            // The index is appended as decimal text, so index 3 gives "mOverview3".
            filename = MANUAL_RATE_FILE_BASE_NAME + index;
        } else {
            int index = VariableRateFileUtils.getActiveFileIndex(context);
            filename = VARIABLE_RATE_FILE_BASE_NAME + index;
        }

        return new CoverageOverviewFileRepository(context, filename);
    }
}
