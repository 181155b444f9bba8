/*
 * Menu screen for the belt checks: three buttons each open a separate check screen (spreading,
 * motor, belt slip), a help button opens the belt help dialog, and back finishes this activity. It
 * holds no state of its own and receives ECU settings updates through the SettingsActivity
 * callback it overrides.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuSettingsData;

public class ChecksBeltActivity extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_belt);

        findViewById(R.id.spreadingTestBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ChecksBeltSpreadingActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.motorTestBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ChecksBeltMotorActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.beltSlipBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ChecksBeltSlipActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogChecksBeltHelp.class);
            startActivity(intent);
        });

        // finish() removes this menu from the back stack and returns to the screen that launched
        // it.
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData){
        runOnUiThread(() -> {



        });
    }

}
