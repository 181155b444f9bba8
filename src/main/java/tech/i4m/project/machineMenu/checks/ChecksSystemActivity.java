/*
 * Shows read-only ECU system details: the supply voltage to one decimal, plus the hardware
 * version, software version and CPU type as text. These are refreshed on every settings update,
 * and help and back buttons open a help dialog or close the page.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.ecu.EcuSystemData;

public class ChecksSystemActivity extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_system);

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent newIntent = new Intent(getApplicationContext(), DialogChecksSystemHelp.class);
            startActivity(newIntent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Each update rewrites all four views on the UI thread from the snapshot's system section; the
     * version and CPU strings are set exactly as given.
     */
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {

        runOnUiThread(() -> {

            EcuSystemData systemData = ecuSettingsData.getEcuSystemData();

            // Always shows one decimal, e.g. 12 volts as "12.0"; no status text or colouring is
            // applied on this page.
            DecimalFormat df = new DecimalFormat("0.0");

            double systemVoltage = systemData.getSystemVoltage();
            TextView systemPowerView = findViewById(R.id.checksSystemPower);
            systemPowerView.setText(df.format(systemVoltage));

            String hardwareVersion = systemData.getHardwareVersion();
            TextView hardwareVerView = findViewById(R.id.checksSystemHardwareVer);
            hardwareVerView.setText(hardwareVersion);

            String softwareVersion = systemData.getSoftwareVersion();
            TextView softwareVerView = findViewById(R.id.checksSystemSoftwareVer);
            softwareVerView.setText(softwareVersion);

            String cpuType = systemData.getCpuType();
            TextView cpuTypeView = findViewById(R.id.checksSystemCpuType);
            cpuTypeView.setText(cpuType);

       });
    }

}
