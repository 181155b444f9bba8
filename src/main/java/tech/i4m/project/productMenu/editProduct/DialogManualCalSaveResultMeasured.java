/*
 * Lets the user enter the weight actually collected in a manual calibration run and turns it into
 * a new calibration factor. ECU settings updates supply the active product pointer, its current
 * factor and the estimated sample weight. The number keyboard returns the measured kg, which
 * triggers the calculation, refreshes the result text and recolours the save button. A short press
 * on save sends the new factor over UDP and opens DialogManualCalDone only when the result lies in
 * the accepted range. Holding save for 2.5 seconds opens that dialog without saving.
 */
package tech.i4m.project.productMenu.editProduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

public class DialogManualCalSaveResultMeasured extends SettingsActivity {

    /**
     * Debug switch for the catch blocks; while it is false, exceptions are swallowed without a
     * trace.
     */
    private boolean logging = false;
    private double newCalFactor = 0;
    private double oldCalFactor = 0;
    /**
     * Set by calcNewCalFactor; it gates the short-press save and decides the save button colour.
     */
    private boolean newCalIsValid = false;
    /**
     * Index of the active product, -1 until ECU settings data arrives; it is checked against the
     * EcuProductData bounds before any save.
     */
    private int productPointer;
    private double calSampleEstimatedKg = 0;
    /**
     * Accepted range for the result: below 50 it is reported as tiny, above 5000 as huge, and in
     * either case a short press cannot save it.
     */
    private final double minCalFactor = 50;
    private final double maxCalFactor = 5000;
    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_save_result_measured);
        // Fields are reset here, so a usable factor needs both an ECU settings update and a
        // measured weight.
        newCalFactor = 0;
        oldCalFactor = 0;
        newCalIsValid = false;
        productPointer = -1;
        calSampleEstimatedKg = 0;
        initKeyboardHandler();
        initInputs();
    }

    private void initKeyboardHandler() {

        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A keyboard result is used only when it came back OK, carries data, is
                    // flagged valid and names a destination view.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if(null == data) {
                            return;
                        }

                        boolean dataIsValid = data.getBooleanExtra("dataIsValid",false);
                        if(!dataIsValid) {
                            return;
                        }

                        int destinationResId = data.getIntExtra("destinationResId",-1);
                        if(destinationResId < 0) {
                            return;
                        }

                        String stringResult = data.getStringExtra("stringResult");

                        // Only the actual-kg field is routed; any other destination id is ignored.
                        if(destinationResId == R.id.actualKgTextInput) setActualKg(stringResult);
                    }
                });
    }

    private void setActualKg(String stringResult) {
        try {
            // An empty keyboard string counts as zero, which makes calcNewCalFactor report a tiny,
            // invalid result. Non-integer text makes parseInt throw, and the catch then leaves the
            // display and the factor untouched.
            if (stringResult.isEmpty()) stringResult = "0";
            int val = Integer.parseInt(stringResult);

            TextView textView = findViewById(R.id.actualKgTextInput);
            textView.setText(stringResult + " kg");

            calcNewCalFactor(val);

        } catch (Exception e) {

            if (logging) Log.d("console", "exception at setActualKg", e);
        }
    }

    private void calcNewCalFactor(int actualKg) {
        try {
            String infoMsg;

            // Reset first, so a non-positive actual weight, estimate or old factor leaves the
            // result at 0. That value falls into the tiny branch and is invalid.
            newCalFactor = 0;
            if (actualKg > 0 && calSampleEstimatedKg > 0 && oldCalFactor > 0) {
                // Scales the old factor by actual over estimated weight. For example, old 1000,
                // estimate 400 kg and actual 500 kg give 1.25 and a new factor of 1250, which is
                // inside 50 to 5000 and so valid.
                double calAdjust = actualKg / calSampleEstimatedKg;
                newCalFactor = oldCalFactor * calAdjust;
            }

            if (newCalFactor < minCalFactor) {
                infoMsg = "Calibration error - result is tiny\nTap help below";
            } else if (newCalFactor > maxCalFactor) {
                infoMsg = "Calibration error - result is huge\nTap help below";
            } else if (actualKg < 200) {
                infoMsg = "Calibration result OK\nLess than 200kg output (kinda dodgy)";
            } else {
                infoMsg = "Calibration result OK";
            }

            newCalIsValid = newCalFactor >= minCalFactor && newCalFactor <= maxCalFactor;

            updateSaveButton();

            // DecimalFormat with #.# shows at most one decimal, so 1250.04 is displayed as 1250.
            runOnUiThread(() -> {
                TextView calResultTextView = findViewById(R.id.calResultTextView);
                calResultTextView.setText(infoMsg);

                // show new cal factor
                DecimalFormat formatter = new DecimalFormat("#.#");
                String newCalStr = formatter.format(newCalFactor);
                String newCalDisplayStr = "New cal  " + newCalStr;

                TextView newCalTextView = findViewById(R.id.newCalTextView);
                newCalTextView.setText(newCalDisplayStr);
            });

        } catch (Exception e) {
            if (logging) Log.d("console", "exception at calcNewCalFactor", e);
        }
    }

    private void initInputs() {

        LinearLayout actualKgInputContainer = findViewById(R.id.actualKgTextInputContainer);
        actualKgInputContainer.setOnClickListener((v) -> {
            int viewId = R.id.actualKgTextInput;

            TextView textView = findViewById(viewId);
            String stringToEdit = textView.getText().toString();
            stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
            stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);

            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(50000)
                    .numberMinValue(20)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        View cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener((v) -> {
            finish();
            overridePendingTransition(0, 0);
        });

        View helpBtn = findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalHelp.class);
            startActivity(intent);
        });

        Button saveBtn = findViewById(R.id.saveBtn);

        // remove the normal button click event
        saveBtn.setOnTouchListener((v, event) -> {
            v.performClick();
            final int longpressTime = 2500;
            checkTouchEvent(event, v, longpressTime);
            return true;
        });
    }

    /**
     * Main-thread handler that holds only the pending long-press callback, so clearing all its
     * messages cancels just that callback.
     */
    final Handler tHandler = new Handler(Looper.getMainLooper());

    private void checkTouchEvent(MotionEvent event, View view, int longpressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                view.setPressed(true);
                // If the finger stays down for longpressTime ms, the long-press action fires from
                // here.
                tHandler.postDelayed(() -> {
                    handleTouchEvent(view, true);
                }, longpressTime);

                break;
            }
            case MotionEvent.ACTION_UP: {

                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);

                // A release before longpressTime counts as a short press. A later release does
                // nothing more, because the delayed long press has already run. Example: down at
                // 1000 ms and up at 1800 ms gives 800 < 2500, a short press.
                if ((event.getEventTime() - event.getDownTime()) < longpressTime) {
                    handleTouchEvent(view, false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void handleTouchEvent(View view, boolean longPress) {

        if (view.getId() == R.id.saveBtn) {

            if (longPress) {
                // allow user to force progress to next dialog even if result is invalid
                startNextActivity();

            } else if (newCalIsValid) {
                // Saves and advances only when the computed factor is in range; otherwise a short
                // press does nothing.
                saveNewCalFactor();
                startNextActivity();
            }
        }
    }

    private void startNextActivity() {
        Intent intent = new Intent(getApplicationContext(), DialogManualCalDone.class);
        startActivity(intent);
        // Finishing here keeps this dialog from being returned to once the done dialog opens.
        finish();
    }

    private void updateSaveButton() {
        Button btn = findViewById(R.id.saveBtn);
        runOnUiThread(() -> {
            // Black marks a result that can be saved, grey2 one that cannot.
            if (newCalIsValid) {
                btn.setTextColor(getApplication().getColor(R.color.black));
            } else {
                btn.setTextColor(getApplication().getColor(R.color.grey2));
            }
        });
    }

    private void saveNewCalFactor() {
        try {
            boolean valid = true;

            // Pointer bounds and the factor range are checked again at send time, so no command
            // goes out unless both hold.
            valid = valid && productPointer >= EcuProductData.getProductPointerMin()
                    && productPointer <= EcuProductData.getProductPointerMax();

            valid = valid
                    && newCalFactor >= minCalFactor
                    && newCalFactor <= maxCalFactor;

            if (valid) {
                // The command carries the product index and the new factor; a failure while
                // building or sending it is caught and logged only when logging is on.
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
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
            EcuProduct currentProduct = ecuProductData.getActiveProduct();
            productPointer = ecuProductData.getProductPointer();

            // show old cal factor
            DecimalFormat formatter = new DecimalFormat("#.#");
            oldCalFactor = currentProduct.getCalibrationFactor();
            String oldCalStr = formatter.format(oldCalFactor);
            String oldCalDisplayStr = "Old cal  " + oldCalStr;

            TextView oldCalTextView = findViewById(R.id.oldCalTextView);
            oldCalTextView.setText(oldCalDisplayStr);

            // save estimated kg
            calSampleEstimatedKg = ecuProductData.getCalibrationSampleKg();
        });
    }
}
