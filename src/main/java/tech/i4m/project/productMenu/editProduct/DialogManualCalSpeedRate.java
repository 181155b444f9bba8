/*
 * Collects the manual ground speed and the target spread rate for a manual calibration run, and
 * pushes each one to the ECU over UDP as soon as it is entered. Both fields are also filled from
 * ECU settings updates and are edited through the number keyboard. Each entry or update sets a
 * validity flag and recolours the next button. A short press on next opens DialogManualCalRunBelt
 * only when speed and rate are both positive, a 2.5-second hold opens it regardless, and cancel
 * stops any hydraulic circuit test before closing.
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
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

public class DialogManualCalSpeedRate extends SettingsActivity {

    private boolean logging = false;
    /**
     * Positive-value flags set both by keyboard entry and by ECU updates; ecuDataReceived affects
     * only the next button colour.
     */
    private boolean speedIsValid;
    private boolean rateIsValid;
    private boolean ecuDataReceived;
    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_speed_rate);
        speedIsValid = false;
        rateIsValid = false;
        ecuDataReceived = false;
        initKeyboardHandler();
        initInputs();
    }

    private void initKeyboardHandler() {

        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Results are ignored unless they come back OK, non-null, flagged valid and
                    // tagged with a destination view id.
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

                        // The destination id tells which field the keyboard was opened for.
                        if(destinationResId == R.id.rateTextInput) {
                            setManualRate(stringResult);

                        } else if(destinationResId == R.id.speedTextInput) {
                            setManualSpeed(stringResult);
                        }
                    }
                });
    }

    private void setManualRate(String stringResult) {
        try {
            // Empty input becomes 0, which is still sent to the ECU but leaves the rate invalid.
            // Non-integer text throws in parseInt and is swallowed by the catch.
            if (stringResult.isEmpty()) stringResult = "0";
            int val = Integer.parseInt(stringResult);

            TextView textView = findViewById(R.id.rateTextInput);
            textView.setText(stringResult + " kg/ha");

            // The rate goes to the ECU before the validity flag is updated, so every parsed entry,
            // zero included, is transmitted.
            String commandStr = EcuCommandGenerator.cmdSetSpreadRate(val);
            UdpClient.send(commandStr);

            rateIsValid = val > 0;

            updateNextButton();

        } catch (Exception e) {

            if (logging) Log.d("console", "exception at setManualRate", e);
        }
    }

    private void setManualSpeed(String stringResult) {
        try {
            if (stringResult.isEmpty()) stringResult = "0";
            double val = Double.parseDouble(stringResult);
            // Converts km/h to mm/s and truncates: 10 km/h gives 1000000 * 10 / 3600 = 2777.7,
            // sent as 2777.
            int speedMmPerSec = (int) (1000000 * val / 3600);

            // The 0.0 pattern always shows exactly one decimal, matching the one decimal place the
            // speed keyboard is built with.
            DecimalFormat formatter = new DecimalFormat("0.0");
            TextView textView = findViewById(R.id.speedTextInput);
            textView.setText(formatter.format(val) + " km/h");

            String commandStr = EcuCommandGenerator.cmdSetManualGroundSpeed(speedMmPerSec);
            UdpClient.send(commandStr);

            speedIsValid = val > 0;

            updateNextButton();

        } catch (Exception e) {

            if (logging) Log.d("console", "exception at setManualSpeed", e);
        }
    }

    private void initInputs() {

        LinearLayout rateInput = findViewById(R.id.rateTextInputContainer);
        rateInput.setOnClickListener((v) -> {
            int viewId = R.id.rateTextInput;

            TextView textView = findViewById(viewId);
            String stringToEdit = textView.getText().toString();
            stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
            stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);

            // The rate keyboard is built with bounds of 1 to 50000 and no decimals.
            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(50000)
                    .numberMinValue(1)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        LinearLayout speedInput = findViewById(R.id.speedTextInputContainer);
        speedInput.setOnClickListener((v) -> {
            int viewId = R.id.speedTextInput;

            TextView textView = findViewById(viewId);
            String stringToEdit = textView.getText().toString();
            stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
            stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);

            // The speed keyboard is built with bounds of 2 to 50 km/h and allows one decimal
            // place.
            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(50)
                    .numberMinValue(2)
                    .numberAllowDecimal(true)
                    .numberMaxDecimals(1)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        View cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener((v) -> {
            try {
                // cancel any active hydraulic circuit test
                String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
                UdpClient.send(commandStr);

            } catch (Exception e) {
                if (logging) Log.d("console", "exception", e);
            }

            // The dialog closes even if the cancel command failed, since that failure is only
            // caught.
            finish();
            overridePendingTransition(0, 0);
        });

        View helpBtn = findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalHelp.class);
            startActivity(intent);
        });

        Button nextBtn = findViewById(R.id.nextBtn);

        // remove the normal button click event
        nextBtn.setOnTouchListener((v, event) -> {
            // Consumes every touch event, so next is driven by checkTouchEvent's press timing
            // rather than by a normal click.
            v.performClick();
            final int longpressTime = 2500;
            checkTouchEvent(event, v, longpressTime);
            return true;
        });
    }

    /**
     * Main-thread handler used only for the pending long-press callback, so removing all its
     * messages cancels just that callback.
     */
    final Handler tHandler = new Handler(Looper.getMainLooper());

    private void checkTouchEvent(MotionEvent event, View view, int longpressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                view.setPressed(true);
                tHandler.postDelayed(() -> {
                    handleTouchEvent(view, true);
                }, longpressTime);

                break;
            }
            case MotionEvent.ACTION_UP: {

                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);

                // A hold shorter than longpressTime counts as a short press. Longer holds were
                // already handled by the delayed callback, so nothing runs twice.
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

        if (view.getId() == R.id.nextBtn) {

            // ecuDataReceived is not part of this test, so a short press can advance on
            // keyboard-entered values alone.
            if ((speedIsValid && rateIsValid) || longPress) {
                startNextActivity();
            }
        }
    }

    private void startNextActivity() {
        Intent intent = new Intent(getApplicationContext(), DialogManualCalRunBelt.class);
        startActivity(intent);
        // Finishing here keeps this step from being returned to from the belt-run dialog.
        finish();
    }

    private void updateNextButton() {
        Button btn = findViewById(R.id.nextBtn);
        runOnUiThread(() -> {
            // Black only when speed, rate and ECU data are all present; otherwise grey2.
            if (speedIsValid && rateIsValid && ecuDataReceived) {
                btn.setTextColor(getApplication().getColor(R.color.black));
            } else {
                btn.setTextColor(getApplication().getColor(R.color.grey2));
            }
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            // The # pattern rounds to whole numbers using DecimalFormat's default half-even
            // rounding.
            DecimalFormat formatter = new DecimalFormat("#");

            double targetRate = ecuMachineData.getTargetRateKgFlt();
            TextView targetRateTextView = findViewById(R.id.rateTextInput);
            targetRateTextView.setText(formatter.format(targetRate) + " kg/ha");

            // get machine config
            double manualGroundSpeedMmPerSec = ecuMachineData.getManualGroundSpeedMmPerSec();
            // 0.0036 converts mm/s back to km/h: 2777 mm/s gives 9.9972, shown as 10 km/h.
            double manualGroundSpeedKph = 0.0036 * manualGroundSpeedMmPerSec;
            TextView manGndSpdTextView = findViewById(R.id.speedTextInput);
            manGndSpdTextView.setText(formatter.format(manualGroundSpeedKph) + " km/h");
            rateIsValid = targetRate > 0;
            speedIsValid = manualGroundSpeedKph > 0;
            ecuDataReceived = true;

            updateNextButton();
        });
    }
}
