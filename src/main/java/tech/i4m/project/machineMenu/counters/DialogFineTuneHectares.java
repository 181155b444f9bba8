/*
 * Dialog for adjusting the hectare factor as a percentage between -3 and 3, measured relative to a
 * factor of 1. ECU updates keep the hydraulic-drive hectare counter current. Until the user enters
 * a value, they also rewrite the text field with the factor shown as a percentage. A keyboard
 * result clears refreshEditText so later updates stop overwriting the entry. Save reads the field
 * back, converts the percentage into a factor and a rescaled counter, sends both to the ECU, then
 * closes the dialog and shows DialogDone.
 */
package tech.i4m.project.machineMenu.counters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

public class DialogFineTuneHectares extends SettingsActivity {

    private final double minHectarePercent = -3.0;
    private final double maxHectarePercent = 3.0;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Latest hectare count reported by the ECU and rescaled on save; it stays 0 until the first
     * update arrives.
     */
    private double haCounterHydDrive = 0;
    /**
     * Set true in onCreate and cleared once the keyboard returns a non-empty value; after that,
     * updates refresh only haCounterHydDrive.
     */
    private boolean refreshEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fine_tune_hectares);

        refreshEditText = true;
        initActivityResultLauncher();

        initInputs();
    }

    private void initActivityResultLauncher() {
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
                boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                if (!dataIsValid)
                    return;
                String stringResult = data.getStringExtra("stringResult");
                if (stringResult == null)
                    return;
                int destinationResId = data.getIntExtra("destinationResId", -1);
                if (destinationResId == R.id.hectareFactorEditText) {
                    showResponse(stringResult);
                }
            }
        );
    }

    private void showResponse(String stringResult) {
        try {
            // An empty result returns before refreshEditText is cleared, so ECU updates keep
            // refilling the field.
            if (stringResult.isEmpty())
                return;

            refreshEditText = false;

            String formatted = KeyboardUtils.decimalFormatString(stringResult, "#.##");

            EditText editText= findViewById(R.id.hectareFactorEditText);
            // The "%" suffix is for display only; saveInput passes the text through
            // stripNonNumberChars before parsing it.
            editText.setText(String.format("%s %%", formatted));
        } catch (Exception ignored) {
        }
    }

    private void initInputs() {
        findViewById(R.id.cancelBtn).setOnClickListener(v -> finish());

        // saveInput runs before finish so the field is read while the dialog is still in place.
        // DialogDone opens even when saving failed, because saveInput swallows its own errors.
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            saveInput();
            finish();
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
        });

        int viewId = R.id.hectareFactorEditText;
        EditText editText = findViewById(viewId);
        editText.setOnClickListener(v -> {

            String stringToEdit = editText.getText().toString();

            stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
            stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);

            final Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                .destinationResId(viewId)
                .numberAllowDecimal(true)
                .numberAllowNegative(true)
                .numberMaxValue(maxHectarePercent)
                .numberMinValue(minHectarePercent)
                .numberMaxDecimals(2)
                .build(this);
            activityResultLauncher.launch(intent);
        });
    }

    private void saveInput() {
        try {
            EditText editText = findViewById(R.id.hectareFactorEditText);
            String text = editText.getText().toString();
            text = KeyboardUtils.stripNonNumberChars(text);
            double value = Double.parseDouble(text);
            // The percentage becomes a factor: an entry of 2.5 gives (100 + 2.5) * 0.01 = 1.025,
            // and -3 gives 0.97.
            double newHectareFactor = (100 + value) * 0.01;
            // The counter is scaled by the new factor: 200 ha at 1.025 becomes 205 ha.
            double newHectareCounter = haCounterHydDrive * newHectareFactor;
            String command = EcuCommandGenerator.cmdCalHectares(newHectareFactor, newHectareCounter);
            UdpClient.send(command);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        EcuMachineData machineData = ecuSettingsData.getEcuMachineData();
        // This is stored before the refresh check, so a save uses the latest counter even after
        // the user has typed a value.
        haCounterHydDrive = machineData.getHaCounterHydDriveFlt();

        if (!refreshEditText) {
            return;
        }

        // The factor becomes a percentage: a reported 1.02 gives 2.0%. Locale.US keeps the decimal
        // point a dot on any device, and only one decimal is shown here.
        double adjVal = (machineData.getHectareFactorFlt() - 1) * 100;
        final String adjStr = String.format(
            Locale.US,
            "%.1f%%",
            adjVal
        );

        runOnUiThread(() -> {
            EditText hectareFactorEditText = findViewById(R.id.hectareFactorEditText);
            hectareFactorEditText.setText(adjStr);
        });
    }
}
