/*
 * Builds a BoundingBoxFileRepository whose filename depends on the active work mode and that
 * mode's active file index, so each mode and index keeps its own bounding box file. In MANUAL_RATE
 * the name is "mBound" followed by the index, so index 3 gives "mBound3". Every other mode uses
 * "vrBound" followed by the index.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

public class BoundingBoxFileRepositoryFactory {

    private static final String MANUAL_RATE_FILE_BASE_NAME = "mBound";
    public static final String VARIABLE_RATE_FILE_BASE_NAME = "vrBound";

    public static BoundingBoxFileRepository create(Context context) {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        String boundingBoxFileName;

        if (workMode == WorkMode.MANUAL_RATE) {
            int activeFileIndex = ManualRateFileUtils.getActiveFileIndex(context);
            boundingBoxFileName = MANUAL_RATE_FILE_BASE_NAME + activeFileIndex;
        } else {
            int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
            boundingBoxFileName = VARIABLE_RATE_FILE_BASE_NAME + activeFileIndex;
        }

        return new BoundingBoxFileRepository(context, boundingBoxFileName);
    }

}
