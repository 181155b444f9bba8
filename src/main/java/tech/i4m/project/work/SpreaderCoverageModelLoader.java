/*
 * Loads the saved coverage model for the active work mode. It picks the manual-rate or the
 * variable-rate file name and reads that file through CoverageModelDataUtil.
 */
package tech.i4m.project.work;

import android.content.Context;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader;
import tech.i4m.project.utils.CoverageModelDataUtil;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

public class SpreaderCoverageModelLoader implements I4mCoverageModelLoader {
    private final Context context;

    public SpreaderCoverageModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public I4mCoverageModelData loadCoverageModelData() {
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        // Any work mode other than the two rate modes returns null instead of a model.
        switch (workMode) {
            case MANUAL_RATE: {
                String filename = ManualRateFileUtils.getActiveCoverageModelDataFileName(context);
                return CoverageModelDataUtil.loadCoverageModelDataFromFile(context, filename);
            }
            case VARIABLE_RATE: {
                String filename = VariableRateFileUtils.getActiveCoverageModelDataFileName(context);
                return CoverageModelDataUtil.loadCoverageModelDataFromFile(context, filename);
            }
            default: {
                // The caller gets no coverage model in this case, not an empty one.
                return null;
            }
        }
    }
}
