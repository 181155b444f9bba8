/*
 * Runs a hands-on belt spreading check: the user enters a target rate and a simulated ground
 * speed, switches spreading on or off, and watches live machine readings. A value typed on the
 * numeric keyboard screen comes back through one result launcher and is routed by its destination
 * view id to setManualRate or setManualSpeed. Each of those updates the field and sends a UDP
 * command. Each ECU update refreshes the readings on the UI thread and resyncs masterOn from flag
 * bit 0x01, comparing it with the value from the previous update. openingKeyboardFlag keeps onStop
 * from cancelling the test while only the keyboard covers this screen.
 */
package tech.i4m.project.machineMenu.checks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.text.DecimalFormat;
import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

public class ChecksBeltSpreadingActivity extends SettingsActivity {

        /**
         * Local idea of whether spreading is on. Start and stop set it, and every ECU update
         * overwrites it from bit 0x01 of the CPU-to-wifi flags.
         */
        private boolean masterOn;
        /**
         * While false, exceptions from the command paths are swallowed without any log output.
         */
        private boolean logging = false;
        private ActivityResultLauncher<Intent> myActivityResultLauncher;
        /**
         * masterOn as of the previous ECU update, used to detect an on-to-off change.
         * turnMachineOff clears it.
         */
        private boolean ecuMasterWasOn;
        /**
         * Set when the end-of-page dialog opens and cleared in onResume, so repeated page taps
         * open only one dialog at a time.
         */
        private boolean scrollDialogFlag;
        /**
         * True only between launching the keyboard and the next onResume, so that onStop can tell
         * a keyboard visit from really leaving the screen.
         */
        private boolean openingKeyboardFlag;

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checks_belt_spreading);

            // Must run in onCreate: AndroidX requires registerForActivityResult to be called
            // before the activity reaches the started state.
            initKeyboardHandler();
            masterOn = false;
            ecuMasterWasOn = false;
            scrollDialogFlag = false;
            openingKeyboardFlag = false;
            initInputs();
        }

        @Override
        protected void onResume () {
            super.onResume();

            scrollDialogFlag = false;   // Allow multiple scroll dialogs
            openingKeyboardFlag = false;    // Don't turn machine off if keyboard destroys activity
        }

        @Override
        protected void onStop () {
            super.onStop();
            // Any stop other than a keyboard visit, such as back, home or another screen, sends
            // the cancel command.
            if (!openingKeyboardFlag) {
                turnMachineOff();
            }
        }

        private void initKeyboardHandler() {
            // The callback ignores the result unless it is RESULT_OK, carries data, has
            // dataIsValid set to true and has a non-negative destinationResId.
            myActivityResultLauncher = registerForActivityResult(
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
                        if (!dataIsValid) {
                            return;
                        }
                        // -1 is the fallback for a missing extra, and the check below rejects it.
                        int destinationResId = data.getIntExtra("destinationResId", -1);
                        if (destinationResId < 0) {
                            return;
                        }
                        String stringResult = data.getStringExtra("stringResult");
                        // The destination id is the id of the field that launched the keyboard,
                        // which picks the setter to call.
                        if (destinationResId == R.id.rateTextInput) {
                            setManualRate(stringResult);
                        } else if (destinationResId == R.id.speedTextInput) {
                            setManualSpeed(stringResult);
                        }
                    }
            );
        }

        /**
         * An empty entry counts as 0. For example, "120" shows "120 kg/ha" and sends rate 120.
         * Text that is not an integer, or a null result, throws inside the try. The throw is
         * caught, the field keeps its old text and nothing is sent.
         */
        private void setManualRate(String stringResult) {
            try {
                if (stringResult.isEmpty()) {
                    stringResult = "0";
                }
                int rate = Integer.parseInt(stringResult);
                ((TextView) findViewById(R.id.rateTextInput)).setText(stringResult + " kg/ha");
                String commandStr = EcuCommandGenerator.cmdSetSpreadRate(rate);
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) {
                    Log.d("console", "exception at setManualRate", e);
                }
            }
        }

        private void setManualSpeed(String stringResult) {
            try {
                if (stringResult.isEmpty()) {
                    stringResult = "0";
                }
                double val = Double.parseDouble(stringResult);
                // Converts km/h to mm/s (1 km = 1,000,000 mm, 1 h = 3600 s) and truncates. For
                // example, 12.5 km/h gives 12,500,000 / 3600 = 3472.2, which becomes 3472.
                int speedMmPerSec = (int) (val * 1000000.0 / 3600.0);
                // Shows one decimal, which matches the one-decimal limit set on the speed
                // keyboard.
                DecimalFormat formatter = new DecimalFormat("0.0");
                ((TextView) findViewById(R.id.speedTextInput)).setText(formatter.format(val) + " km/h");
                String commandStr = EcuCommandGenerator.cmdSetManualGroundSpeed(speedMmPerSec);
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) {
                    Log.d("console", "exception at setManualSpeed", e);
                }
            }
        }

        private void initInputs () {

            // Target rate input
            LinearLayout containerRate = findViewById(R.id.rateTextInputContainer);
            // Hands the keyboard the current rate as a bare number: the unit suffix is stripped,
            // and a zero becomes empty so the user starts typing on a blank field.
            containerRate.setOnClickListener(v -> {
                openingKeyboardFlag = true;
                int viewId = R.id.rateTextInput;
                TextView textView = findViewById(viewId);
                String stringToEdit = textView.getText().toString();
                stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
                stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);
                Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit).destinationResId(viewId)
                        .numberMaxValue(50000.0).numberMinValue(0.0).build(this);
                myActivityResultLauncher.launch(intent);
            });

            LinearLayout containerSpeed = findViewById(R.id.speedTextInputContainer);
            containerSpeed.setOnClickListener(v -> {
                openingKeyboardFlag = true;
                int viewId = R.id.speedTextInput;
                TextView textView = findViewById(viewId);
                String stringToEdit = textView.getText().toString();
                stringToEdit = KeyboardUtils.stripNonNumberChars(stringToEdit);
                stringToEdit = KeyboardUtils.zeroToEmptyString(stringToEdit);
                Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit).destinationResId(viewId)
                        .numberMaxValue(50.0).numberMinValue(0.0).numberAllowDecimal(true).numberMaxDecimals(1).build(this);
                myActivityResultLauncher.launch(intent);
            });

            Button masterBtn = findViewById(R.id.spreadingOnOffBtn);
            masterBtn.setOnClickListener(v -> {
                // One button toggles the test, and its action depends on masterOn, which ECU
                // updates may have changed.
                if (masterOn) {
                    stopSpreadingTest();
                } else {
                    startSpreadingTest();
                }
            });

            // Scrolls down 200 px per tap until the content bottom fits in view, then opens the
            // scroll dialog. For example, a child bottom of 1200 with scrollY 700 and height 500
            // counts as the bottom.
            findViewById(R.id.pageBtn).setOnClickListener(v -> {
                ScrollView scrollView = findViewById(R.id.scrollView);
                int scrollY = scrollView.getScrollY();
                int scrollViewHeight = scrollView.getHeight();
                int scrollViewBottom = scrollView.getChildAt(0).getBottom();
                if (scrollViewBottom <= scrollY + scrollViewHeight) {
                    if (!scrollDialogFlag) {
                        scrollDialogFlag = true;
                        Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                        startActivity(intent);
                    }
                } else {
                    scrollView.smoothScrollBy(0, 200);
                }
            });

            findViewById(R.id.helpBtn).setOnClickListener(v -> {
                Intent intent = new Intent(getApplicationContext(), DialogChecksBeltSpreadingHelp.class);
                startActivity(intent);
            });

            findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        }

        /**
         * Sets masterOn and the tick icon at once, then sends the spreading toggle command.
         * Because this is a toggle, the next ECU update's bit 0x01 decides the real state.
         */
        private void startSpreadingTest () {
            masterOn = true;
            Button masterBtn = findViewById(R.id.spreadingOnOffBtn);
            masterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);

            try {
                String commandStr = EcuCommandGenerator.cmdToggleSpreading();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) {
                    Log.d("console", "exception", e);
                }
            }
        }

        /**
         * Stops with the cancel-hydraulic-tests command instead of the toggle, and resets both
         * inputs to zero text. The next ECU update rewrites both inputs from ECU values.
         */
        private void stopSpreadingTest () {
            masterOn = false;
            turnMachineOff();
            Button masterBtn = findViewById(R.id.spreadingOnOffBtn);
            masterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_cross, 0);
            TextView rateInput = findViewById(R.id.rateTextInput);
            rateInput.setText("0 kg/ha");
            TextView speedInput = findViewById(R.id.speedTextInput);
            speedInput.setText("0.0 km/h");
        }

        /**
         * Clearing ecuMasterWasOn means that a following ECU update showing the machine off does
         * not trigger stopSpreadingTest, and so does not send a second cancel.
         */
        private void turnMachineOff() {
            try {
                ecuMasterWasOn = false;
                String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) {
                    Log.d("console", "exception", e);
                }
            }
        }

        @Override
        public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
            // Posts every view change to the UI thread, because the update callback is not assumed
            // to arrive on it.
            runOnUiThread(() -> {
                DecimalFormat formatter = null;

                // Spinner speed
                EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
                // Converts pulses per second to per minute, then rounds to the nearest 10. For
                // example, 1234.7 truncates to 1234, plus 5 gives 1239, divided by 10 gives 123,
                // times 10 gives 1230.
                double spinnerRpm = ecuMachineData.getSpinnerSensorPpsFlt() * 60.0;
                int spinnerRpmRounded = (((int) spinnerRpm + 5) / 10) * 10;     // Round to nearest 10
                ((TextView) findViewById(R.id.checksBeltSpreadSpinSpeed)).setText(String.format(Locale.US, "%d", spinnerRpmRounded));

                // Actual rate
                formatter = new DecimalFormat("0.0");
                double actualRate = ecuMachineData.getActualRateKgFlt();
                ((TextView) findViewById(R.id.checksBeltSpreadActualRate)).setText(formatter.format(actualRate));

                // Belt target speed
                formatter = new DecimalFormat("0.00");
                double targetBeltSpeedPps = ecuMachineData.getTargetBeltSpdPpsFlt();
                int rollerPulsesPerRev = (int) ecuMachineData.getRollerPulsesPerRev();
                double targetBeltSpeedRpm = 0.0;
                // A zero pulses-per-rev value leaves the speed at 0.0 instead of dividing by zero.
                // For example, 300 pps / 20 pulses per rev * 60 = 900 rpm.
                if (rollerPulsesPerRev != 0) {
                    targetBeltSpeedRpm = (targetBeltSpeedPps / rollerPulsesPerRev) * 60.0;
                }
                ((TextView) findViewById(R.id.checksBeltSpreadBeltTarget)).setText(formatter.format(targetBeltSpeedRpm));

                // Belt actual speed
                formatter = new DecimalFormat("0.00");
                double beltSensorPpsVal = ecuMachineData.getBeltSensorPpsFlt();
                // Rereads the same pulses-per-rev value, guarded the same way, for the actual belt
                // speed.
                rollerPulsesPerRev = (int) ecuMachineData.getRollerPulsesPerRev();
                double beltSpeedRpm = 0.0;
                if (rollerPulsesPerRev != 0) {
                    beltSpeedRpm = (beltSensorPpsVal / rollerPulsesPerRev) * 60.0;
                }
                ((TextView) findViewById(R.id.checksBeltSpreadBeltActual)).setText(formatter.format(beltSpeedRpm));

                // Gate height actual
                int actualHeightVal = (int) ecuMachineData.getActualDoorHeightMm();
                ((TextView) findViewById(R.id.checksBeltSpreadDoorHeight)).setText(String.format(Locale.US,"%d", actualHeightVal));

                // One "0.0" formatter is reused from here on and repatterned for each field below.
                formatter = new DecimalFormat("0.0");

                // GPS speed
                double speed = ecuSettingsData.getEcuGpsData().getSpeedKmPerHour();
                ((TextView) findViewById(R.id.checksBeltSpreadGpsSpeed)).setText(formatter.format(speed));

                // Target rate
                formatter.applyPattern("#");
                // The formatter pattern is now "#", so the target rate shows as a whole number.
                // Every update overwrites the rate field with the ECU's target, including values
                // typed on the keyboard.
                double targetRate = ecuMachineData.getTargetRateKgFlt();
                ((TextView) findViewById(R.id.rateTextInput)).setText(formatter.format(targetRate) + " kg/ha");

                // Manual ground speed
                formatter.applyPattern("0.0");
                double manualGroundSpeedMmPerSec = ecuMachineData.getManualGroundSpeedMmPerSec();
                // mm/s times 3600 / 1,000,000 gives km/h. For example, 3472 mm/s becomes 12.4992,
                // shown as "12.5 km/h".
                double manualGroundSpeedKph = manualGroundSpeedMmPerSec * 0.0036;
                ((TextView) findViewById(R.id.speedTextInput)).setText(formatter.format(manualGroundSpeedKph) + " km/h");

                int flags = (int) ecuMachineData.getCpuToWifiFlags();
                // Bit 0x01 of the CPU-to-wifi flags gives the ECU's spreading state, which
                // overrides the local toggle.
                masterOn = ((flags & 0x01) != 0);
                // Only an on-to-off change reported by the ECU runs the full stop, which sends
                // cancel and resets the inputs. Otherwise only the icon follows the state.
                if (ecuMasterWasOn && !masterOn) {
                    stopSpreadingTest();
                } else {
                    Button masterBtn = findViewById(R.id.spreadingOnOffBtn);
                    if (masterOn) {
                        masterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
                    } else {
                        masterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_cross, 0);
                    }
                }
                // Saves this state for comparison on the next update.
                ecuMasterWasOn = masterOn;
            });
        }

    }
