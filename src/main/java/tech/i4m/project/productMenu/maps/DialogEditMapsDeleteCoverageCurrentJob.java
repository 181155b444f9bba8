/*
 * Deletes the coverage of the current job. The active work mode chooses which file utilities give
 * the active file index and the two coverage file names. Both named files are deleted, then the
 * done dialog replaces this one. Cancel closes with nothing deleted.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
    Dialog to DELETE the coverage of the current job.
 */

public class DialogEditMapsDeleteCoverageCurrentJob extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_maps_delete_coverage_current_job);

        initInputs();
    }


    private void initInputs(){

        findViewById(R.id.deleteBtn).setOnClickListener(view -> {

            // Deletion runs before the done dialog starts. When the work mode is neither manual
            // nor variable rate, nothing is deleted, but the done dialog still opens.
            deleteCoverage();

            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }


    /**
     * Unlike the edit-file dialogs, this uses the active file index of the current mode, not the
     * index from EditMapFileUtils. So it always acts on the job in use.
     */
    private void deleteCoverage(){
        WorkMode workMode  = WorkModeStorage.getActiveWorkMode(this);

        if(workMode == WorkMode.MANUAL_RATE){
            int activeFileIndex = ManualRateFileUtils.getActiveFileIndex(this);

            // For the active manual-rate file, the coverage data file is deleted first, then the
            // coverage model data file.
            String coverageDataFileName = ManualRateFileUtils.getCoverageDataFileNameAtIndex(activeFileIndex);
            FileUtils.delete(this, coverageDataFileName);

            String coverageModelDataFileName = ManualRateFileUtils.getCoverageModelDataFileNameAtIndex(activeFileIndex);
            FileUtils.delete(this, coverageModelDataFileName);
        }

        else if(workMode == WorkMode.VARIABLE_RATE){
            // The variable-rate branch follows the same steps, using the variable-rate utilities
            // for both the index and the file names.
            int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(this);

            String coverageDataFileName = VariableRateFileUtils.getCoverageDataFileNameAtIndex(activeFileIndex);
            FileUtils.delete(this, coverageDataFileName);

            String coverageModelDataFileName = VariableRateFileUtils.getCoverageModelDataFileNameAtIndex(activeFileIndex);
            FileUtils.delete(this, coverageModelDataFileName);
        }
    }

}
