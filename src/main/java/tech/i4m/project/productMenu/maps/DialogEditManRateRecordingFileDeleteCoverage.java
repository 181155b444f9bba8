/*
 * Deletes both coverage files of the manual-rate recording file chosen for editing: coverage data
 * and coverage model data. The done dialog then replaces this one. Cancel closes the dialog
 * without deleting anything.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ManualRateFileUtils;

/**
    Dialog to DELETE the coverage of an existing Recording manual rate file.
 */

public class DialogEditManRateRecordingFileDeleteCoverage  extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_man_rate_recording_file_delete_coverage);

        initInputs();
    }

    private void initInputs(){

        findViewById(R.id.deleteBtn).setOnClickListener(view -> {

            // The index comes from the edit selection, not from the active job, so the affected
            // file is the one picked in the map editing flow.
            int indexOfFileToEdit = EditMapFileUtils.getIndexOfFileToEdit(this);

            String coverageDataFileName = ManualRateFileUtils.getCoverageDataFileNameAtIndex(indexOfFileToEdit);
            // The coverage data file is deleted first, then the coverage model file with the same
            // index.
            FileUtils.delete(this, coverageDataFileName);

            String coverageModelDataFileName = ManualRateFileUtils.getCoverageModelDataFileNameAtIndex(indexOfFileToEdit);
            FileUtils.delete(this, coverageModelDataFileName);

            // The done dialog starts before this one finishes, so it takes this dialog's place on
            // the stack.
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

}
