/*
 * Hectare-counter menu page with a link to the hopper counter page, a link to the fine-tune
 * dialog, and a button that zeroes the hectare count on the ECU. Switching to the hopper page
 * finishes this one, so the two pages replace each other instead of stacking up. The zero command
 * goes out over UDP, and the DialogDone confirmation opens only if building the command did not
 * throw.
 */
package tech.i4m.project.machineMenu.counters;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.udp.UdpClient;

public class CountersHectaresActivity extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counters_hectares);

        findViewById(R.id.hopperBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CountersHopperActivity.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        // If the command cannot be built, the JSONException is swallowed: nothing is sent and no
        // confirmation appears.
        findViewById(R.id.zeroHaBtn).setOnClickListener(v -> {
            try {
                String command = EcuCommandGenerator.cmdZeroHectares();
                UdpClient.send(command);
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
            } catch (JSONException ignored) {
            }
        });

        // The fine-tune dialog is started without finishing this page, so closing the dialog
        // returns here.
        findViewById(R.id.fineTuneHaBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogFineTuneHectares.class);
            startActivity(intent);
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
        });
    }
}
