/*
 * Runs the belt slip check using the same manual motor control as the motor check. The operator
 * enters a 0–100 command through the numeric keyboard; it is clamped, shown and sent to the ECU
 * over UDP. The stop button, or leaving the screen other than to open the keyboard, sends a cancel
 * for the hydraulic tests. Each ECU settings update first checks whether belt slip is enabled in
 * the EE flags. If it is off, the check panel is hidden behind a notice and nothing else is
 * refreshed. Otherwise the update shows the front roller sensor level, the belt slip calibration,
 * belt speed and a live slip counter.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class ChecksBeltSlipActivity extends SettingsActivity {

    // flag that disables most debug outputs
    private boolean logging = false;

    /**
     * Guards the end-of-page dialog so it opens once per visit; reset in onResume.
     */
    private boolean scrollDialogFlag;
    /**
     * Lets onStop tell a stop caused by opening the keyboard apart from really leaving, so the
     * test keeps running while the operator types.
     */
    private boolean openingKeyboardFlag;

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_belt_slip);

        // Registered before initInputs attaches the click that launches it, and during onCreate,
        // as AndroidX requires for result launchers.
        initKeyboardHandler();

        scrollDialogFlag = false;
        openingKeyboardFlag = false;

        initInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the keyboard clears the flag, so the next stop cancels the test again.
        scrollDialogFlag = false;
        openingKeyboardFlag = false;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
        // stop the hydraulic test if the keyboard wasn't launched
        if (openingKeyboardFlag == false) {
            // Only the keyboard click sets the flag; the help and page dialogs don't, so if
            // opening them stops this activity, the test is cancelled.
            cancelHydraulicTests();
        }
    }

    //=============================================================================================
    //---------------------------------------------------------------------------------------------
    private void initKeyboardHandler() {
        // Keyboard Result Callback.
        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != RESULT_OK) {
                        // Result Cancelled by user.
                        return;
                    }

                    Intent data = result.getData();
                    if (data == null) {
                        return;
                    }

                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (dataIsValid == false) {
                        // The data returned from the keyboard Activity isn't usable.
                        return;
                    }

                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    // A missing destination extra defaults to -1, and the result is dropped.
                    if (destinationResId < 0) {
                        return;
                    }

                    String stringResult = data.getStringExtra("stringResult");

                    // Update the relevant value on the screen and send update to the ECU.
                    if (destinationResId == R.id.runMotorTextInput) {
                        // Results for any view other than the motor input are ignored.
                        setMotorCommand(stringResult);
                    }

                });
    }

    //---------------------------------------------------------------------------------------------
    // sets the run motor value
    private void setMotorCommand(String stringResult) {
        // Non-integer input (empty, null or a decimal) throws inside the try and is swallowed,
        // leaving both the display and the ECU unchanged.
        try {
            // stringResult is an integer
            int val = Integer.parseInt(stringResult);

            // Out-of-range values are clamped and the display string is replaced to match: -5
            // becomes "0 %" and 0 is sent.
            if (val < 0) {
                val = 0;
                stringResult = "0";
            } else if (val > 100) { // TODO review the actual min/max we want
                val = 100;
                stringResult = "100";
            }

            TextView textView = findViewById(R.id.runMotorTextInput);
            textView.setText(stringResult + " %");

            // send the updated value to the ECU
            String commandStr = EcuCommandGenerator.cmdSetManualValveCommand(val);
            UdpClient.send(commandStr);
        } catch (Exception e) {
            if (logging == true) {
                Log.d("console", "error at setMotorCommand", e);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    private void initInputs() {
        LinearLayout runMotorInput = findViewById(R.id.runMotorTextInputContainer);
        runMotorInput.setOnClickListener(v -> {
            // Raised before the keyboard opens, since that launch stops this activity and would
            // otherwise cancel the test.
            openingKeyboardFlag = true;
            int viewId = R.id.runMotorTextInput;

            // Retrieve the current value from the text display, set zero to empty if needed.
            TextView textView = findViewById(viewId);
            String stringToEdit = textView.getText().toString();
            // The display holds the value with a " %" suffix, so it is run through KeyboardUtils
            // before seeding the keyboard.
            stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

            // Create the intent.
            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(100.0) // TODO review valid range
                    .numberMinValue(0.0)
                    .build(this);

            // Open the keyboard
            myActivityResultLauncher.launch(intent);
        });

        findViewById(R.id.stopMotorBtn).setOnClickListener(v -> {
            cancelHydraulicTests();
        });

        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ScrollView scrollView = findViewById(R.id.scrollView);

            // If the content's bottom edge fits within height plus scroll offset, the page end is
            // visible. With content bottom 1200 and height 700, scrollY 500 opens the dialog,
            // while scrollY 300 scrolls down 200 pixels.
            int scrollViewBottom = scrollView.getChildAt(0).getBottom();
            int height = scrollView.getHeight();
            int scrollY = scrollView.getScrollY();

            if ((scrollViewBottom) <= (height + scrollY)) {
                // The dialog opens at most once until onResume clears the flag.
                if (scrollDialogFlag == false) {
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                scrollView.smoothScrollBy(0, 200);
            }

        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogChecksBeltSlipHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });

    }

    //---------------------------------------------------------------------------------------------
    // set all hydraulic output to 0% and return control over the device to the ECU
    private void cancelHydraulicTests() {
        try {
            // send the updated value to the ECU
            String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
            // Failures while building or sending the command are caught and logged only when
            // logging is on.
            UdpClient.send(commandStr);
        } catch (Exception e) {
            if (logging == true) {
                Log.d("console", "exception", e);
            }
        }
    }

    //=============================================================================================
    // Called when a UDP packet is received from the ECU.
    // Note: Don't do any long/time consuming work in here, so we get into and out of here
    // quickly every time a UDP packet comes in.
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData){
        // UDP packets arrive off the UI thread, so the view work is posted with runOnUiThread.
        runOnUiThread(() -> {

            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            // Beltslip enabled flag (bit 2 of the EE flags)
            int eeFlags = ecuMachineData.getEeFlags();
            // Masks value 4 (bit 2): eeFlags 6 gives 6 & 4 = 4, so belt slip is enabled; eeFlags 3
            // gives 0, so it is disabled.
            boolean beltSlipEnabled = ((eeFlags & 4) != 0);
            if(beltSlipEnabled == false){
                findViewById(R.id.beltSlipChecksLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.beltSlipIsOffTextView).setVisibility(View.VISIBLE);
                // Returning early leaves the hidden fields with their last values; they are
                // rewritten on the first update after the flag turns on.
                return;
            }
            else {
                findViewById(R.id.beltSlipChecksLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.beltSlipIsOffTextView).setVisibility(View.GONE);
            }

            // front roller sensor state (bit 3 of the CPU flags)
            int cpuFlags = ecuMachineData.getCpuToWifiFlags();
            // Mask 8 tests bit 3: cpuFlags 12 reads High, and cpuFlags 4 reads Low.
            boolean frontRollerSensorHigh = ((cpuFlags & 8) != 0);

            TextView frontRollerSensorTextView = findViewById(R.id.checksFrontRollerSensorStatus);
            if(frontRollerSensorHigh == true){
                frontRollerSensorTextView.setText("High");
            }
            else{
                frontRollerSensorTextView.setText("Low");
            }

            // Locale.US keeps ASCII digits whatever the device locale.
            int beltSlipCalVal = ecuMachineData.getBeltSlipCal();
            ((TextView)findViewById(R.id.checksBeltSlipCal)).setText(String.format(Locale.US, "%d", beltSlipCalVal));

            // This pattern always shows two decimals but follows the device's default locale for
            // the separator.
            DecimalFormat df = new DecimalFormat("0.00");

            double beltSensorPpsVal = ecuMachineData.getBeltSensorPpsFlt();
            double beltSpeedVal = 0;
            int rollerPulsesPerRev = ecuMachineData.getRollerPulsesPerRev();
            if(rollerPulsesPerRev != 0){
                // Roller revolutions per minute from pulses per second: 45 pps with 30 pulses per
                // rev gives 90.00. A zero pulse count shows 0.00 rather than dividing.
                beltSpeedVal = (beltSensorPpsVal / rollerPulsesPerRev) * 60;
            }
            ((TextView)findViewById(R.id.checksBeltSlipBeltSpeed)).setText(df.format(beltSpeedVal));

            int beltSlipPulsesLiveVal = ecuMachineData.getBeltSlipPulsesLive();
            int manualBeltCommand = ecuMachineData.getManualBeltCommand();

            TextView beltSlipCounter = ((TextView)findViewById(R.id.checksBeltSlipCounter));
            // Checked in order. Any command below 1 shows Stopped, even if pulses are counted.
            // With the motor running, 0 pulses shows Counting. For example, command 40 with 17
            // pulses shows 17.
            if(manualBeltCommand < 1){
                beltSlipCounter.setText("Stopped");
            }
            else if(beltSlipPulsesLiveVal == 0){
                beltSlipCounter.setText("Counting");
            }
            else{
                beltSlipCounter.setText(String.format(Locale.US, "%d", beltSlipPulsesLiveVal));
            }

        });

    }

}
