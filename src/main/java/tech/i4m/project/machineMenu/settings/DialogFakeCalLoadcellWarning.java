/*
 * Shows a warning step in front of the loadcell fake calibration. Continue opens
 * DialogFakeCalLoadcellSave and closes this dialog; cancel just closes it. Nothing is sent to the
 * ECU from here.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogFakeCalLoadcellWarning extends BaseActivity {

    //----------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fake_cal_loadcell_warning);


        //prepare the continue-button
        findViewById(R.id.continueBtn).setOnClickListener(v -> {

            //activate the next menu
            Intent intent = new Intent(getApplicationContext(), DialogFakeCalLoadcellSave.class);
            startActivity(intent);
            // Finishing removes the warning from the back stack, so backing out of the save dialog
            // skips past it.
            finish();

        });

        //prepare the cancel-button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            // Zero for both animation resources makes the dialog disappear without a transition.
            overridePendingTransition(0, 0);
        });

    }


}
