package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
 * Warning shown before calibration. Continuing replaces it with the calibration options dialog.
 */
public class DialogCalLoadcellWarning extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cal_loadcell_warning);

        /**
         * Calibrate button - starts the calibration process
         */
        findViewById(R.id.calBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogCalLoadcellOptions.class);
            startActivity(intent);
            // Removes the warning from the back stack.
            finish();   // finish current dialog
        });


        /**
         * cancel button click - closes this dialog
         */
        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }//END onCreate

}
