/*
 * Shows the result of the calibration sample and lets the user send a corrected calibration factor
 * to the ECU. The start weight comes from shared preferences written by the run-belt step. Each
 * ECU update recomputes the dispensed kg from it and the live hopper weight, then scales the
 * active product's old factor by dispensed kg over the ECU's estimated sample kg. It then
 * refreshes the texts, the status message and the Save colour. A short tap on Save sends the
 * factor only when it lies between 50 and 5000 and then opens the done screen; a 2.5 s hold moves
 * on without saving.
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

import java.text.DecimalFormat;
import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

public class DialogManualCalSaveResultLoadcells extends SettingsActivity {

    private boolean logging = true;
    /**
     * Product index reported by the ECU, set on every update and checked against EcuProductData's
     * bounds before a save.
     */
    private int productPointer;

    private int calSampleStartLcKg = 0;
    private int calSampleLoadcellKg = 0;

    /**
     * Stays 0 whenever any input to the ratio is not positive, which then fails the minimum.
     */
    private double newCalFactor = 0;
    /**
     * False until the first update, so a short tap before any ECU data does nothing.
     */
    private boolean newCalIsValid = false;

    /**
     * Bounds shared by the status message, the validity flag and the check in saveNewCalFactor.
     */
    private final double minCalFactor = 50;
    private final double maxCalFactor = 5000;
    final Handler tHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_save_result_loadcells);

        calSampleStartLcKg = 0;
        calSampleLoadcellKg = 0;
        newCalFactor = 0;
        newCalIsValid = false;
        productPointer = -1;
        // Loaded in onCreate so the start weight is in place when updates compute the dispensed
        // kg.
        getPrefs();
        initInputs();
    }

    private void initInputs() {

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

        findViewById(R.id.saveBtn).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 2500);
            return true;
        });
    }

    private void checkTouchEvent(MotionEvent event, View view, int longPressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                // A hold of longPressTime ms fires the callback with longPress true, and the later
                // UP then sees a long duration and does nothing more.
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
        if (view.getId() == R.id.saveBtn) {
            if (longPress) {
                // long press continues without saving
                startNextActivity();
            } else if (newCalIsValid) {
                // A short tap with an invalid factor leaves the screen open and sends nothing.
                saveNewCalFactor();
                startNextActivity();
            }
        }
    }

    private void startNextActivity() {
        Intent intent = new Intent(getApplicationContext(), DialogManualCalDone.class);
        startActivity(intent);
        // Finishing means Back from the done screen doesn't return to this result.
        finish();
    }

    void getPrefs() {
        try {
            SharedPreferences myPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
            // A missing key gives 0, so the dispensed kg becomes 0 minus the hopper weight, is
            // clamped to 0, and the factor fails as tiny.
            calSampleStartLcKg = myPrefs.getInt("calSampleStartLcKg", 0);
        } catch (Exception e) {
            if (logging) Log.d("console", "exception at getPrefs", e);
        }
    }

    private void updateSaveButton() {
        Button btn = findViewById(R.id.saveBtn);
        runOnUiThread(() -> {
            if (newCalIsValid) {
                btn.setTextColor(getApplication().getColor(R.color.black));
            } else {
                btn.setTextColor(getApplication().getColor(R.color.grey2));
            }
        });
    }

    private void saveNewCalFactor() {
        try {
            // Besides newCalIsValid, the range is checked again here and the product pointer must
            // lie within EcuProductData's bounds; when either check fails nothing is sent, but the
            // caller still opens the done screen.
            if (productPointer >= EcuProductData.getProductPointerMin()
                    && productPointer <= EcuProductData.getProductPointerMax()
                    && newCalFactor >= minCalFactor && newCalFactor <= maxCalFactor) {
                String commandStr = EcuCommandGenerator.cmdSetProductCalFactor(productPointer, newCalFactor);
                UdpClient.send(commandStr);
            }
        } catch (Exception e) {
            if (logging) Log.d("console", "exception at saveNewCalFactor", e);
        }
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
            // The old factor comes from the product the ECU reports as active.
            EcuProduct currentProduct = ecuProductData.getActiveProduct();

            productPointer = ecuProductData.getProductPointer();

            // Calculate the kg dispensed by comparing with value saved at start of cal sample run.
            calSampleLoadcellKg = calSampleStartLcKg - ecuMachineData.getHopperKg();
            // The clamp keeps a hopper reading above the start weight from producing a negative
            // amount.
            if (calSampleLoadcellKg < 0) {
                calSampleLoadcellKg = 0;
            }

            // Display kg dispensed according to loadcell.
            String kgDispensedStr = String.format(Locale.US, "%d", calSampleLoadcellKg);
            String displayStr = "Loadcell output  " + kgDispensedStr + " kg";
            TextView loadcellCounterTextView = findViewById(R.id.loadcellCounterTextView);
            loadcellCounterTextView.setText(displayStr);

            // Display old calibration factor.
            DecimalFormat formatter = new DecimalFormat("#.#");     // format result so it has at most 1dp (decimal place)
            double oldCalFactor = currentProduct.getCalibrationFactor();
            // With "#.#", 812.34 shows as 812.3 and 1000.0 as 1000.
            String oldCalStr = formatter.format(oldCalFactor);
            String oldCalDisplayStr = "Old cal  " + oldCalStr;
            TextView oldCalTextView = findViewById(R.id.oldCalTextView);
            oldCalTextView.setText(oldCalDisplayStr);

            // Calculate and display new calibration factor.
            double calSampleEstimatedKg = ecuProductData.getCalibrationSampleKg();
            newCalFactor = 0;
            // A zero in any operand leaves the factor at 0 rather than dividing by zero or scaling
            // to nothing.
            if (calSampleLoadcellKg > 0 && calSampleEstimatedKg > 0 && oldCalFactor > 0) {
                double calAdjust = (double) calSampleLoadcellKg / calSampleEstimatedKg;
                // Example: an old factor of 800, a loadcell amount of 250 kg and an estimate of
                // 200 kg give a ratio of 1.25 and a new factor of 1000.
                newCalFactor = oldCalFactor * calAdjust;
            }

            // Display info message beside calibration value.
            String infoMsg;
            // The range checks come first, so the under-200 kg note appears only for in-range
            // results; for example, loadcell 150 kg, estimate 100 kg and old factor 800 give 1200
            // with the note.
            if (newCalFactor < minCalFactor) {
                infoMsg = "Calibration error - result is tiny\nTap help below";
            } else if (newCalFactor > maxCalFactor) {
                infoMsg = "Calibration error - result is huge\nTap help below";
            } else if (calSampleLoadcellKg < 200) {
                infoMsg = "Calibration result OK\nLess than 200kg output (kinda dodgy)";
            } else {
                infoMsg = "Calibration result OK";
            }
            TextView calResultTextView = findViewById(R.id.calResultTextView);
            calResultTextView.setText(infoMsg);

            // Set whether the new cal factor is valid, and update the save button color.
            newCalIsValid = newCalFactor >= minCalFactor && newCalFactor <= maxCalFactor;
            updateSaveButton();

            String newCalStr = formatter.format(newCalFactor);
            String newCalDisplayStr = "New cal  " + newCalStr;
            TextView newCalTextView = findViewById(R.id.newCalTextView);
            newCalTextView.setText(newCalDisplayStr);
        });
    }
}
