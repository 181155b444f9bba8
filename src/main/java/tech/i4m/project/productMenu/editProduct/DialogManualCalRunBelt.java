/*
 * Runs the calibration sample: the user switches the belt on and off while each ECU update
 * recomputes how much product has left the hopper. Until the belt is first switched on from this
 * screen, every update copies the live hopper weight into the start weight; after that the start
 * weight is frozen. Next accepts a tap only with the belt off and at least 20 kg dispensed,
 * measured by loadcells or taken from the ECU estimate depending on eeFlags bit 0; a 2.5 s hold
 * also works. Moving on stores the start weight in shared preferences, stops spreading and opens
 * the clean-spinners step.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

public class DialogManualCalRunBelt extends SettingsActivity {

    private boolean logging = false;
    /**
     * True until the first ECU update has sent the zero-sample command; only onCreate sets it
     * back.
     */
    private boolean initCounters = true;
    /**
     * While true, each update overwrites the start weight with the live hopper weight; only the
     * belt button turning the belt on clears it, never ECU data.
     */
    private boolean getStartKg = true;
    /**
     * Belt state as seen here: the belt button flips it at once for quick feedback, and each
     * update then replaces it with bit 0 of the ECU's cpu flags.
     */
    private boolean masterOn;

    private int calSampleStartLcKg = 0;
    private int calSampleLoadcellKg = 0;
    private int calSampleEstimatedKg = 0;

    /**
     * Recomputed on every update; together with masterOn it decides whether a short tap on Next is
     * accepted.
     */
    private boolean sampleKgIsValid = false;
    /**
     * Minimum sample in kg, applied to both the loadcell and the estimated amount.
     */
    private final int minCalSampleKg = 20;
    final Handler tHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_run_belt);

        initCounters = true;
        getStartKg = true;
        calSampleStartLcKg = 0;
        calSampleLoadcellKg = 0;
        calSampleEstimatedKg = 0;
        masterOn = false;
        sampleKgIsValid = false;

        initInputs();
    }

    private void initInputs() {

        findViewById(R.id.beltOnOffBtn).setOnClickListener(v -> {
            // XOR with true flips the flag before the toggle command is sent, so the icon changes
            // immediately; the next ECU update replaces it with the reported state.
            masterOn ^= true;

            if (masterOn) {
                // Freezes the start weight at the hopper reading taken just before spreading
                // began; switching the belt off again does not unfreeze it, so repeated on/off
                // runs add up into one sample.
                getStartKg = false;
            }

            updateButtons();

            try {
                String commandStr = EcuCommandGenerator.cmdToggleSpreading();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) Log.d("console", "exception", e);
            }
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            // stop spreading
            try {
                String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) Log.d("console", "exception", e);
            }
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.nextBtn).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 2500);
            return true;
        });
    }

    /**
     * Same tap/hold logic as the other calibration steps: DOWN schedules a long press after
     * longPressTime ms, UP cancels it and counts as a tap if released sooner, and CANCEL only
     * cancels.
     */
    private void checkTouchEvent(MotionEvent event, View view, int longPressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                tHandler.postDelayed(() -> handleTouchEvent(view, true), longPressTime);
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);
                if (event.getEventTime() - event.getDownTime() < longPressTime) {
                    handleTouchEvent(view, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void handleTouchEvent(View view, boolean longPress) {
        // A short tap needs the belt off and a valid sample; a hold bypasses both checks.
        if (view.getId() == R.id.nextBtn && ((!masterOn && sampleKgIsValid) || longPress)) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        // Stored before this activity finishes, so the result screen, which reads the same key
        // from "prefs", finds the value.
        storeData();

        // stop spreading
        try {
            // Spreading is stopped here too, so the belt doesn't keep running when the user
            // advances by holding Next with the belt on.
            String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
            UdpClient.send(commandStr);
        } catch (Exception e) {
            if (logging) Log.d("console", "exception", e);
        }
        Intent intent = new Intent(getApplicationContext(), DialogManualCalCleanSpinners.class);
        startActivity(intent);
        finish();
    }

    private void storeData() {
        // store calSampleStartLcKg so it can be read in DialogManualCalSaveResultLoadcells
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("calSampleStartLcKg", calSampleStartLcKg);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next activity reads the new value.
        editor.apply();
    }

    private void updateButtons() {
        Button nextBtn = findViewById(R.id.nextBtn);
        Button beltOnOffBtn = findViewById(R.id.beltOnOffBtn);
        runOnUiThread(() -> {
            // Belt on shows the tick and greys Next, because a tap is refused while running; belt
            // off shows the cross, and Next turns black only for a valid sample.
            if (masterOn) {
                beltOnOffBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
                nextBtn.setTextColor(getApplication().getColor(R.color.grey2));
            } else {
                beltOnOffBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_cross, 0);
                if (sampleKgIsValid) {
                    nextBtn.setTextColor(getApplication().getColor(R.color.black));
                }
            }
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();

            // Get masterOn state
            int cpuFlags = ecuMachineData.getCpuToWifiFlags();
            masterOn = (cpuFlags & 1) != 0;    // Bit0 = master on/off

            // Send zeroCalSampleKg command when screen is first displayed.
            if (initCounters) {
                // Cleared before sending, so a failed send is not retried on later updates.
                initCounters = false;
                try {
                    String commandStr = EcuCommandGenerator.cmdZeroCalSampleKg();
                    UdpClient.send(commandStr);
                } catch (Exception e) {
                    if (logging) Log.d("console", "exception", e);
                }
            }

            // Load startup value of hopperKg from the ECU.
            if (getStartKg) {
                // Keeps following the hopper until getStartKg is cleared, so weight changes before
                // the belt starts do not count toward the sample.
                calSampleStartLcKg = ecuMachineData.getHopperKg();
            }

            // Read the loadcellsEnabled setting, which we'll need later.
            int eeFlags = ecuMachineData.getEeFlags();
            boolean loadcellsEnabled = (eeFlags & 1) != 0;

            // Calculate calibration sample information from ecuData.
            calSampleEstimatedKg = (int) ecuProductData.getCalibrationSampleKg();
            // Example: a start of 1500 kg and a current hopper of 1472 kg give 28 kg, which
            // passes; a reading above the start, such as 1505, gives -5 and is clamped to 0.
            calSampleLoadcellKg = calSampleStartLcKg - ecuMachineData.getHopperKg();
            if (calSampleLoadcellKg < 0) {
                calSampleLoadcellKg = 0;
            }

            // Display kg dispensed from loadcells, or estimated kg if no loadcells.
            if (loadcellsEnabled) {
                // Locale.US keeps the digits ASCII whatever the device locale.
                String kgDispensedStr = String.format(Locale.US, "%d", calSampleLoadcellKg);
                String displayStr = "Loadcell output  " + kgDispensedStr + " kg";
                TextView outputCounterTextView = findViewById(R.id.outputCounterTextView);
                outputCounterTextView.setText(displayStr);

                // Validity follows whichever amount is displayed, so with loadcells off the ECU
                // estimate alone decides.
                sampleKgIsValid = (calSampleLoadcellKg >= minCalSampleKg);
            } else {
                String kgDispensedStr = String.format(Locale.US, "%d", calSampleEstimatedKg);
                String displayStr = "Estimated output  " + kgDispensedStr + " kg";
                TextView outputCounterTextView = findViewById(R.id.outputCounterTextView);
                outputCounterTextView.setText(displayStr);

                sampleKgIsValid = (calSampleEstimatedKg >= minCalSampleKg);
            }

            // Update icon and nextButton colour.
            updateButtons();
        });
    }
}
