/*
 * Runs the belt motor check. The operator enters a command percentage through the numeric keyboard
 * screen; the value is clamped to 0–100, shown, and sent to the ECU over UDP. Each ECU settings
 * update refreshes spinner speed, belt sensor pulses, belt speed and the command the ECU reports.
 * The stop button sends a cancel for the hydraulic tests. Leaving the screen sends the same
 * cancel, unless the stop was caused by opening the keyboard.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ChecksBeltMotorActivity extends SettingsActivity {

    // flag that disables most debug outputs
    private boolean logging = false;
    /**
     * Set once the end-of-page dialog has opened, so repeated page presses at the bottom don't
     * stack dialogs; cleared in onResume.
     */
    private boolean scrollDialogFlag;
    /**
     * True while the keyboard screen is being opened, so the onStop that this causes doesn't
     * cancel the running motor test.
     */
    private boolean openingKeyboardFlag;

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_belt_motor);

        // Registered in onCreate because AndroidX only allows result launchers to be registered
        // before the activity reaches STARTED.
        initKeyboardHandler();

        scrollDialogFlag = false;
        openingKeyboardFlag = false;

        initInputs();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Coming back from the keyboard or the scroll dialog re-arms both flags, so a later stop
        // for any other reason cancels the test again and the page dialog can show once more.
        scrollDialogFlag = false;
        openingKeyboardFlag = false;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onStop(){
        super.onStop();
        // stop the hydraulic test if the keyboard wasn't launched
        if(openingKeyboardFlag == false){
            // Only the keyboard click sets openingKeyboardFlag, so any other screen or action that
            // stops this activity sends the cancel command.
            cancelHydraulicTests();
        }
    }

    //=============================================================================================
    //---------------------------------------------------------------------------------------------
    private void initKeyboardHandler(){
        // Keyboard Result Callback.
        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != RESULT_OK) {
                        // Result Cancelled by user.
                        return;
                    }

                    Intent data = result.getData();
                    if(data == null){
                        return;
                    }

                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (dataIsValid == false) {
                        // The data returned from the keyboard Activity isn't usable.
                        return;
                    }

                    // -1 is the default when the extra is missing, so a result with no destination
                    // is ignored.
                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    if (destinationResId < 0){
                        return;
                    }

                    String stringResult = data.getStringExtra("stringResult");

                    // Update the relevant value on the screen and send update to the ECU.
                    if (destinationResId == R.id.runMotorTextInput) {
                        // Only the motor input is routed; a result tagged with any other view id
                        // is discarded.
                        setMotorCommand(stringResult);
                    }

                });
    }

    //---------------------------------------------------------------------------------------------
    // sets the run motor value
    private void setMotorCommand(String stringResult){
        // Any parse failure, such as an empty string, a decimal like "12.5" or a null result,
        // lands in the catch, so neither the text nor the ECU changes.
        try {
            // stringResult is an integer
            int val = Integer.parseInt(stringResult);

            // Clamps to 0..100 and rewrites the text as well, so "150" is displayed as "100 %" and
            // 100 is sent.
            if (val < 0) {
                val = 0;
                stringResult = "0";
            } else if (val > 100) { // TODO review the actual min/max we want
                val = 100;
                stringResult = "100";
            }

            TextView textView = findViewById(R.id.runMotorTextInput);
            // The next ECU update rewrites this text from getManualBeltCommand, so the display
            // ends up showing what the ECU reports.
            textView.setText(stringResult + " %");

            // send the updated value to the ECU
            String commandStr = EcuCommandGenerator.cmdSetManualValveCommand(val);
            UdpClient.send(commandStr);
        }catch(Exception e){
            if(logging == true){
                Log.d("console", "error at setMotorCommand", e);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    private void initInputs() {
        LinearLayout runMotorInput = findViewById(R.id.runMotorTextInputContainer);
        runMotorInput.setOnClickListener(v -> {
            // Set before launching, since the keyboard covering this screen triggers onStop before
            // any result returns.
            openingKeyboardFlag = true;
            int viewId = R.id.runMotorTextInput;

            // Retrieve the current value from the text display, set zero to empty if needed.
            TextView textView = findViewById(viewId);
            String stringToEdit = textView.getText().toString();
            // The displayed text carries a " %" suffix, so it is passed through KeyboardUtils
            // before it seeds the keyboard's starting value.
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
            // Sends the same cancel as onStop, stopping the motor without leaving the screen.
            cancelHydraulicTests();
        });

        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ScrollView scrollView = findViewById(R.id.scrollView);

            // Compares the bottom edge of the scroll content with the bottom of the visible
            // window. For example, content bottom 1000, height 600 and scrollY 400 give 1000 <=
            // 1000, so the end is showing and the dialog path is taken; otherwise the view scrolls
            // down 200 pixels.
            int scrollViewBottom = scrollView.getChildAt(0).getBottom();
            int height = scrollView.getHeight();
            int scrollY = scrollView.getScrollY();

            if ((scrollViewBottom) <= (height + scrollY)) {
                // At the bottom, the page dialog opens only once until onResume clears the flag.
                if(scrollDialogFlag == false){
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            }
            else{
                scrollView.smoothScrollBy(0, 200);
            }

        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogChecksBeltMotorHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });

    }

    //---------------------------------------------------------------------------------------------
    // set all hydraulic output to 0% and return control over the device to the ECU
    private void cancelHydraulicTests(){
        try {
            // send the updated value to the ECU
            String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
            // Sent whether or not a test is running; failures are swallowed and logged only when
            // logging is true.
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
        // The callback comes from the UDP receive path, so all view updates are posted to the UI
        // thread, which Android requires for touching views.
        runOnUiThread(() -> {

            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            // spinner speed in rpm, rounded to the nearest 10
            double spinnerRpm = (ecuMachineData.getSpinnerSensorPpsFlt() * 60.0);
            // Adding 5 before integer division rounds to the nearest 10: 12.45 pps gives 747 rpm,
            // and (747 + 5) / 10 = 75, shown as 750. The cast truncates first, so 744.9 becomes
            // 744 and then 740.
            int spinnerRpmRounded = (((int)spinnerRpm + 5) / 10) * 10;
            ((TextView)findViewById(R.id.checksBeltMotorSpinnerSpeed)).setText(String.format(Locale.US, "%d", spinnerRpmRounded));

            // DecimalFormat follows the device's default locale, unlike the Locale.US
            // String.format calls, so the decimal separator may be a comma.
            DecimalFormat df = new DecimalFormat("0.00");

            double beltSensorPpsVal = ecuMachineData.getBeltSensorPpsFlt();
            ((TextView)findViewById(R.id.checksBeltMotorSensorPulses)).setText(df.format(beltSensorPpsVal));

            df.applyPattern("0.00");
            double beltSpeedVal = 0;
            int rollerPulsesPerRev = ecuMachineData.getRollerPulsesPerRev();
            if(rollerPulsesPerRev != 0){
                // Pulses per second divided by pulses per roller revolution, times 60: 30 pps with
                // 20 pulses per rev gives 90.00. A zero pulse count shows 0.00 instead of
                // dividing.
                beltSpeedVal = (beltSensorPpsVal / rollerPulsesPerRev) * 60;
            }
            ((TextView)findViewById(R.id.checksBeltMotorBeltSpeed)).setText(df.format(beltSpeedVal));

            int manualBeltCommand = ecuMachineData.getManualBeltCommand();
            // Overwrites the input field on every update, so a typed value that was clamped or
            // rejected is replaced by the command the ECU reports.
            String manualBeltCmdStr = String.format(Locale.US, "%d", manualBeltCommand) + " %";
            ((TextView)findViewById(R.id.runMotorTextInput)).setText(manualBeltCmdStr);

        });

    }

}
