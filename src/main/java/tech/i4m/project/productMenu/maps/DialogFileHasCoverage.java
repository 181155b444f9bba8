package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.utils.WorkModeFileUtils;

/**
 * Opens when a manual rate map that already has a coverage file is selected; offers to delete that
 * coverage or add to it.
 */
public class DialogFileHasCoverage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_has_coverage);

        // Delete coverage data button
        findViewById(R.id.deleteCoverageBtn).setOnClickListener(v -> {
            // delete all files with active coverage data file name
            WorkModeFileUtils.deleteActiveCoverageFiles(this);

            // launch Done dialog and then finish
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            // The Done dialog is started first so there is no gap between the two windows.
            finish(); // finish this dialog last
            overridePendingTransition(0,0);
        });


        // Add to coverage data button - keeps the existing coverage data
        findViewById(R.id.addToCoverageBtn).setOnClickListener(v -> {
            // launch done dialog
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            // Adding to the coverage changes no files; the existing data stays as the active
            // coverage.
            startActivity(intent);

            // finish this dialog last
            finish();
            overridePendingTransition(0,0);
        });

        // Cancel Button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });

    }
}
