/*
 * Builds the CoverageChunkFileRepository for the active work mode and its active file index. The
 * base name ends in "_" so that the chunk row follows it directly. Manual mode with index 2 gives
 * "mCoverage2_", and chunk row 0, column 5 is then stored as "mCoverage2_0_5.bin". Every other
 * mode uses "vrCoverage".
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

public class CoverageChunkFileRepositoryFactory {

    private static final String MANUAL_RATE_FILE_BASE_NAME = "mCoverage";
    public static final String VARIABLE_RATE_FILE_BASE_NAME = "vrCoverage";

    public static CoverageChunkFileRepository create(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String coverageFilesBaseName;

        if (workMode == WorkMode.MANUAL_RATE) {
            int activeFileIndex = ManualRateFileUtils.getActiveFileIndex(context);
            coverageFilesBaseName = MANUAL_RATE_FILE_BASE_NAME + activeFileIndex + "_";
        } else {
            int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
            coverageFilesBaseName = VARIABLE_RATE_FILE_BASE_NAME + activeFileIndex + "_";
        }

        return new CoverageChunkFileRepository(context, coverageFilesBaseName);
    }

}
