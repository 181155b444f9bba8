/*
 * Hopper counter page that shows the ECU's countdown weight and lets the user zero the loadcells,
 * quick-fill the hopper or type a new countdown weight. It also links to the hectare page. Tapping
 * the weight container opens the KeyboardNumbers activity with the current value. The registered
 * result callback parses the returned whole number and sends it to the ECU over UDP.
 * onEcuSettingsDataUpdated is the only code that writes the displayed weight, so a typed value
 * appears only after the ECU reports it back; the same method swaps the loadcell enabled and
 * disabled panels.
 */
package tech.i4m.project.machineMenu.counters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.text.DecimalFormat;

import org.json.JSONException;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

public class CountersHopperActivity extends SettingsActivity {

    /**
     * Handed to the keyboard as its minimum value for the countdown weight.
     */
    private final double minHopperCountdownKg = 0;
    private ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counters_hopper);

        initActivityResultLauncher();

        initInputs();
    }

    private void initActivityResultLauncher() {
        // The launcher is registered from onCreate, before the activity starts, because the
        // activity result API requires registration before that point; a tap on the container can
        // then launch it.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }
                    Intent data = result.getData();
                    if (data == null) {
                        return;
                    }
                    // Each guard returns quietly, so a cancelled keyboard, missing extras, a false
                    // validity flag or a null string all leave the ECU value unchanged.
                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid)
                        return;
                    String stringResult = data.getStringExtra("stringResult");
                    if (stringResult == null)
                        return;
                    // The id echoes the viewId given to the builder and defaults to -1 when
                    // absent, so only results meant for the countdown field are acted on.
                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    if (destinationResId == R.id.countdownKgTextInput) {
                        try {
                            // parseInt rejects text such as "12.5" or an empty string; the
                            // NumberFormatException is swallowed and nothing is sent.
                            int newHopperKg = Integer.parseInt(stringResult);
                            String command = EcuCommandGenerator.cmdSetHopperKgNewValue(newHopperKg);
                            UdpClient.send(command);
                        } catch (JSONException | NumberFormatException ignored) {
                        }
                    }

                }
        );
    }

    private void initInputs() {
        findViewById(R.id.hectaresBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CountersHectaresActivity.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        findViewById(R.id.zeroLoadcellsBtn).setOnClickListener(v -> {
            try {
                String command = EcuCommandGenerator.cmdSetLoadcellsQuickZero();
                UdpClient.send(command);
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
            } catch (JSONException ignored) {
            }
        });

        findViewById(R.id.quickFillBtn).setOnClickListener(v -> {
            try {
                String command = EcuCommandGenerator.cmdSetHopperKgToQuickFill();
                UdpClient.send(command);
            } catch (JSONException ignored) {
            }
        });

        int viewId = R.id.countdownKgTextInput;

        TextView textView = findViewById(viewId);

        LinearLayout container = findViewById(R.id.countdownKgTextInputContainer);
        container.setOnClickListener(v -> {
            // The shown text comes from DecimalFormat, so it is stripped to number characters, and
            // a zero becomes empty so the keyboard opens blank rather than showing 0.
            String stringToEdit = textView.getText().toString();
            stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
            stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);

            final Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberAllowDecimal(false)
                    .numberMinValue(minHopperCountdownKg)
                    .build(this);
            activityResultLauncher.launch(intent);
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        EcuMachineData machineData = ecuSettingsData.getEcuMachineData();
        int flags = machineData.getEeFlags();
        // bit 0 of the EE flags marks the loadcells as enabled
        boolean loadcellsEnabled = (flags & 1) != 0;
        double countdownKg = machineData.getCountdownKgFlt();

        // The "#.##" pattern keeps at most two decimals and drops trailing zeros: 1234.567 shows
        // as 1234.57 and 1234.0 as 1234.
        DecimalFormat formatter = new DecimalFormat("#.##");
        String formattedCountdownKg = formatter.format(countdownKg);

        // Formatting happens on the calling thread, and only the view changes are posted to the UI
        // thread.
        runOnUiThread(() -> {
            if (loadcellsEnabled) {
                findViewById(R.id.loadcellsEnabledContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.loadcellsDisabledContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.loadcellsDisabledContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.loadcellsEnabledContainer).setVisibility(View.GONE);
            }
            TextView hopperKgTextView = findViewById(R.id.countdownKgTextInput);
            hopperKgTextView.setText(formattedCountdownKg);
        });
    }
}
