/*
 * Last calibration screen: Done closes it with no animation, and ECU settings updates are received
 * but change nothing on screen.
 */
package tech.i4m.project.productMenu.editProduct;

import android.os.Bundle;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuSettingsData;

public class DialogManualCalDone extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_done);
        initInputs();
    }

    private void initInputs() {
        findViewById(R.id.doneBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        // Empty UI-thread task; incoming data is deliberately ignored here.
        runOnUiThread(() -> {
        });
    }
}
