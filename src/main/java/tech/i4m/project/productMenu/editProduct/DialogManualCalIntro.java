/*
 * First calibration screen, which talks to nothing: Cancel closes it, Help opens the help dialog
 * on top, and Next opens the speed-rate step and finishes this one, so Back won't return here.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogManualCalIntro extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_intro);
        initInputs();
    }

    private void initInputs() {
        // No ECU command is sent here, unlike Cancel in the later steps, which stops the hydraulic
        // tests.
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.nextBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalSpeedRate.class);
            startActivity(intent);
            finish();  // default transition kept here
        });
    }
}
