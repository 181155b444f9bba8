/*
 * Offers a choice between a fake and a real loadcell calibration. Each choice starts its own
 * dialog and finishes this one, so going back does not return to the choice. Cancel only closes.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogCalLoadcellOptions extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cal_loadcell_options);

        /**
         * Fake Calibration Button
         */
        findViewById(R.id.fakeCalBtn).setOnClickListener(view -> {
            // The fake path opens a warning dialog first instead of calibrating directly.
            Intent intent = new Intent(getApplicationContext(), DialogFakeCalLoadcellWarning.class);
            startActivity(intent);
            // Finishing after startActivity removes this dialog from the back stack.
            finish();   // finish current dialog
        });


        /**
         * Real Calibration Button
         */
        findViewById(R.id.realCalBtn).setOnClickListener(view -> {
            // The real path starts at the zero calibration step.
            Intent intent = new Intent(getApplicationContext(), DialogCalLoadcellZero.class);
            startActivity(intent);
            finish();   // finish current dialog
        });


        /**
         * cancel button click - closes this dialog
         */
        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            finish();
            // Unlike the two calibration buttons, cancel suppresses the transition animation.
            overridePendingTransition(0, 0);
        });




    }// END onCreate

}
