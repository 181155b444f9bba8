/*
 * Loadcell settings screen with a button that toggles whether the machine has loadcells, plus
 * access to calibration. A tap flips a local flag, redraws the button's text and tick or cross
 * icon, and shows or hides the calibrate button. It then sends the ECU a toggle command, not an
 * explicit value. Each ECU settings update overwrites the flag from bit 0 of the EE flags and
 * redraws, so the screen ends up matching the ECU's own state.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

public class SettingsLoadcellsActivity extends SettingsActivity {

    /**
     * Exceptions from the toggle send are logged only when this is true; otherwise they are
     * dropped silently.
     */
    private boolean logging = false;

    /**
     * Local mirror of the ECU's loadcell state. It starts true and is replaced by the first ECU
     * settings update.
     */
    private boolean loadcellsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_loadcells);

        /* init logic */
        loadcellsEnabled = true;

        /* init inputs */
        initInputs();
    }

    /* init inputs */
    private void initInputs() {
        /* has loadcells btn */
        findViewById(R.id.hasLoadcellsBtn).setOnClickListener(v -> {
            // The display is flipped before sending for immediate feedback. Because the command
            // only toggles, a later ECU update corrects the display if the two states ever
            // disagree.
            if (loadcellsEnabled) {
                loadcellsEnabled = false;
                showLoadcellsDisabled();
            } else {
                loadcellsEnabled = true;
                showLoadcellsEnabled();
            }
            try{
                String commandStr = EcuCommandGenerator.cmdToggleLoadcellsEnabled();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) { Log.d("console", "exception", e); }
            }
        });

        /* cal loadcells btn */
        findViewById(R.id.calLoadcellsBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogCalLoadcellWarning.class);
            startActivity(intent);
        });

        /* help button */
        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogSettingsLoadcellsHelp.class);
            startActivity(intent);
        });

        /* back button */
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    }

    /* show loadcells enabled */
    private void showLoadcellsEnabled() {
        final Button hasLoadcellsBtn = findViewById(R.id.hasLoadcellsBtn);
        final Button calLoadcellsBtn = findViewById(R.id.calLoadcellsBtn);
        hasLoadcellsBtn.setText("This machine has loadcells");
        hasLoadcellsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
        calLoadcellsBtn.setVisibility(View.VISIBLE);
    }

    /* show loadcells disabled */
    private void showLoadcellsDisabled() {
        final Button hasLoadcellsBtn = findViewById(R.id.hasLoadcellsBtn);
        final Button calLoadcellsBtn = findViewById(R.id.calLoadcellsBtn);
        hasLoadcellsBtn.setText("This machine does not have loadcells");
        hasLoadcellsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_cross, 0);
        // INVISIBLE hides the calibrate button but keeps its layout space, so the screen does not
        // shift when toggling.
        calLoadcellsBtn.setVisibility(View.INVISIBLE);
    }

    /* on ecu settings data updated */
    @Override
    public void onEcuSettingsDataUpdated(final EcuSettingsData ecuSettingsData) {
        // Runs on the UI thread because the flag and the button views are both changed here.
        runOnUiThread(() -> {
            final EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            final int flags = ecuMachineData.getEeFlags();
            /* bit 0 of the ee flags: loadcells enabled */
            loadcellsEnabled = (flags & 1) != 0;
            if (loadcellsEnabled) { showLoadcellsEnabled(); }
            else { showLoadcellsDisabled(); }
        });
    }
}
