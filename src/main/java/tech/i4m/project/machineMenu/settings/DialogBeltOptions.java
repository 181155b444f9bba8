package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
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
import tech.i4m.project.utils.SettingsUtils;

/**
 * Edits the roller diameter, door width, belt pulse and belt slip settings through the number
 * keyboard and sends each accepted value to the ECU over UDP. The fields are refreshed from ECU
 * settings updates.
 */
public class DialogBeltOptions extends SettingsActivity {

    private boolean logging = false;
    /**
     * Lengths are in metres here and are converted to whole millimetres only when they are sent.
     */
    private final double minRollerDia = 0.02; // 20mm roller diameter minimum
    private final double maxRollerDia = 1.00; // 1000mm roller diameter max
    private final double minDoorWidth = 0.02; // 20mm door width minimum
    private final double maxDoorWidth = 3.000; // 3000mm door width max
    private final int minBeltSensorCal = 10; // minimum allowed belt pulses per revolution
    private final int maxBeltSensorCal = 10000; // maximum allowed belt pulses per revolution
    private final int minBeltSlipCal = 10; // minimum allowed belt slip calibration value
    private final int maxBeltSlipCal = 10000; // maximum allowed belt slip calibration value


    /**
     * Runs on the main looper so that the delayed long-press callback can touch views. Only one
     * long press is pending at a time, because up and cancel clear every callback on this handler.
     */
    final Handler tHandler = new Handler(Looper.getMainLooper());  // runs the delayed long press handler
    private ActivityResultLauncher<Intent> myActivityResultLauncher;  // lets you respond to the keyboard numbers return code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_belt_options);

        initKeyboardHandler();
        initInputs();

    }// END onCreate



    private void initKeyboardHandler(){
        /**
         * Send keyboard results to the correct handler function
         */
        myActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // exit if not an ok response
                    if (result.getResultCode() != RESULT_OK) { return; }
                    Intent data = result.getData();

                    // exit if no data in response
                    if (data == null) { return; }

                    // is the string returned valid?
                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid) { return; }

                    // where did the data come from?
                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    // A missing id comes back as -1, so any negative value means the result cannot
                    // be routed to a field.
                    if (destinationResId < 0) { return; }

                    // get the returned string
                    String stringResult = data.getStringExtra("stringResult");

                    // send the data to the correct handler
                    if (destinationResId == R.id.rollerDiameterTextInput){
                        setRollerDia(stringResult);

                    }else if (destinationResId == R.id.doorWidthTextInput){
                        setDoorWidth(stringResult);

                    }else if (destinationResId == R.id.beltSensorTextInput){
                        setBeltSensorCal(stringResult);

                    }else if (destinationResId == R.id.beltSlipCalTextInput){
                        setBeltSlipCal(stringResult);
                    }
                });

    }// END initKeyboardHandler



    /**
     * The text field is updated before the range check, so a value outside the range is shown but
     * never sent. A null, empty or unparsable string sends nothing; null and parse errors are
     * caught below.
     */
    private void setRollerDia(String stringResult){
        /**
         * Set roller diameter from a value in metres, sent to the ECU in millimetres
         */
        try{
            if(stringResult.isEmpty()){ return; }

            // check the value is within max and min constraints
            double val = Double.parseDouble(stringResult);
            String s = KeyboardUtils.decimalFormatString(stringResult, "#.###");
            TextView textView = findViewById(R.id.rollerDiameterTextInput);
            textView.setText(s + " m");

            if (val >= minRollerDia && val <= maxRollerDia){
                // The cast truncates. For example, 0.0505 m gives 50.5 and is sent as 50 mm, and
                // 1.0 m is sent as 1000 mm.
                int valMm = (int)(val * 1000);
                String commandStr = EcuCommandGenerator.cmdSetRollerDiameter(valMm);
                UdpClient.send(commandStr);
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at setRollerDia", e);
        }
    }// END setRollerDia


    /**
     * Same flow as setRollerDia: show the value, then send millimetres only when it lies between
     * 0.02 and 3.0 m.
     */
    private void setDoorWidth(String stringResult){
        /**
         * Set door width from a value in metres, sent to the ECU in millimetres
         */
        try{
            if(stringResult.isEmpty()){ return; }


            double val = Double.parseDouble(stringResult);
            String s = KeyboardUtils.decimalFormatString(stringResult, "#.###");
            TextView textView = findViewById(R.id.doorWidthTextInput);
            textView.setText(s + " m");

            // check the value is within max and min constraints
            if (val >= minDoorWidth && val <= maxDoorWidth){
                int valMm = (int)Math.round(val * 1000);
                String commandStr = EcuCommandGenerator.cmdSetDoorWidth(valMm);
                UdpClient.send(commandStr);
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at setDoorWidth", e);
        }
    }// END setDoorWidth



    /**
     * Parsed as an integer, so decimal input throws and is dropped silently. The raw string is
     * shown even when it lies outside 10 to 10000.
     */
    private void setBeltSensorCal(String stringResult){
        /**
         * Set number of belt sensor pulses per revolution
         */
        try{
            if(stringResult.isEmpty()){ return; }

            // check the value is within max and min constraints
            int val = Integer.parseInt(stringResult);

            TextView textView = findViewById(R.id.beltSensorTextInput);
            textView.setText(stringResult);

            if (val >= minBeltSensorCal && val <= maxBeltSensorCal){
                String commandStr = EcuCommandGenerator.cmdSetBeltPulseCal(val);
                UdpClient.send(commandStr);
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at setBeltSensorCal", e);
        }
    }// END setBeltSensorCal


    /**
     * Same flow as setBeltSensorCal, within the 10 to 10000 limits.
     */
    private void setBeltSlipCal(String stringResult){
        /**
         * Set the belt slip calibration value
         */
        try{
            if(stringResult.isEmpty()){ return; }

            // check the value is within max and min constraints
            int val = Integer.parseInt(stringResult);

            TextView textView = findViewById(R.id.beltSlipCalTextInput);
            textView.setText(stringResult);

            if (val >= minBeltSlipCal && val <= maxBeltSlipCal){
                String commandStr = EcuCommandGenerator.cmdSetBeltSlipCal(val);
                UdpClient.send(commandStr);
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at setBeltSlipCal", e);
        }
    }// END setBeltSlipCal



    private void initInputs(){

        // init the scroll view with arrow buttons
        ScrollView scrollView = findViewById(R.id.autoCalScrollView);
        // Each arrow scrolls 200 pixels.
        findViewById(R.id.scrollViewArrowUp).setOnClickListener(view -> {
            scrollView.smoothScrollBy(0, -200);
        });
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(view -> {
            scrollView.smoothScrollBy(0, 200);
        });


        /**
         * Roller diameter input - tap or long press to edit
         */
        findViewById(R.id.rollerDiameterTextInputContainer).setOnTouchListener((v, event) -> {
            // Returning true consumes the whole touch sequence, so performClick is called here to
            // keep click accessibility. A tap opens the editor on finger up, and holding for 8000
            // ms opens it even when settings are locked.
            v.performClick();
            checkTouchEvent(event, v, 8000);
            return true;
        });


        /**
         * Door width input - tap or long press to edit
         */
        findViewById(R.id.doorWidthTextInputContainer).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 8000);
            return true;
        });


        /**
         * Belt sensor pulse calibration input - tap or long press to edit
         */
        findViewById(R.id.beltSensorTextInputContainer).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 8000);
            return true;
        });


        /**
         * Belt slip calibration input - tap or long press to edit
         */
        findViewById(R.id.beltSlipCalTextInputContainer).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 8000);
            return true;
        });


        /**
         * Help Info Button - open help info dialog
         */
        findViewById(R.id.moreInfoBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogBeltOptionsHelp.class);
            startActivity(intent);
        });


        /**
         * Done Button - close dialog
         */
        findViewById(R.id.doneBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }// END initInputs




    /**
     * A long press fires from the delayed callback. Finger up before the timeout counts as a tap,
     * and finger up at or after the timeout does nothing more, because the long press has already
     * fired.
     */
    private void checkTouchEvent(MotionEvent event, View view, int longPressTimeout){

        // process the touch event
        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                // finger down
                view.setPressed(true);
                tHandler.postDelayed(() -> {

                    // long press reached - edit even when settings are locked
                    handleTouchEvent(view, true);

                }, longPressTimeout);
                break;

            case MotionEvent.ACTION_UP:
                // lift finger
                view.setPressed(false);
                // Passing null removes every pending callback on tHandler, not only the one posted
                // for this view.
                tHandler.removeCallbacksAndMessages(null);

                // did we hit the time limit already?
                if ((event.getEventTime() - event.getDownTime()) < longPressTimeout){
                    handleTouchEvent(view, false);    // respond to quick onclick event
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);
                break;
        }

    }// END checkTouchEvent



    /**
     * When settings are locked, a tap only shows the lock notice. A long press bypasses the lock.
     */
    private void handleTouchEvent(View view, boolean longPress){

        // is the user permitted to edit ECU settings at this time?
        boolean locked = SettingsUtils.isSettingsLocked(this);

        if (locked && !longPress){
            // directly tapping the text input
            Intent intent = new Intent(getApplicationContext(), DialogSettingIsLocked.class);
            startActivity(intent);

        }else{

            // deal with the view that was tapped
            if (view.getId() == R.id.rollerDiameterTextInputContainer){
                editRollerDia();
            }else if (view.getId() == R.id.doorWidthTextInputContainer){
                editDoorWidth();
            }else if (view.getId() == R.id.beltSensorTextInputContainer){
                editBeltSensorCal();
            }else if (view.getId() == R.id.beltSlipCalTextInputContainer){
                editBeltSlipCal();
            }
        }

    }// END handleTouchEvent



    private void editRollerDia(){
        int viewId = R.id.rollerDiameterTextInput;
        TextView textView = findViewById(viewId);

        String stringToEdit = textView.getText().toString();
        // The unit suffix is stripped so the keyboard gets only the number. A zero becomes empty
        // so the user starts with a blank entry.
        stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

        // Launch the number Keyboard activity
        Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                .destinationResId(viewId)
                .numberMaxValue(maxRollerDia)
                .numberMinValue(minRollerDia)
                .numberAllowDecimal(true)
                .numberMaxDecimals(3)
                .build(this);

        myActivityResultLauncher.launch(intent);

    }// END editRollerDia



    private void editDoorWidth(){
        int viewId = R.id.doorWidthTextInput;
        TextView textView = findViewById(viewId);

        String stringToEdit = textView.getText().toString();
        stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

        // Launch the number Keyboard activity
        Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                .destinationResId(viewId)
                .numberMaxValue(maxDoorWidth)
                .numberMinValue(minDoorWidth)
                .numberAllowDecimal(true)
                .numberMaxDecimals(3)
                .build(this);

        myActivityResultLauncher.launch(intent);

    }// END editDoorWidth

    

    private void editBeltSensorCal(){
        int viewId = R.id.beltSensorTextInput;
        TextView textView = findViewById(viewId);

        String stringToEdit = textView.getText().toString();
        stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

        // Launch the number Keyboard activity
        Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                .destinationResId(viewId)
                .numberMaxValue(maxBeltSensorCal)
                .numberMinValue(minBeltSensorCal)
                .build(this);

        myActivityResultLauncher.launch(intent);
    }



    private void editBeltSlipCal(){
        int viewId = R.id.beltSlipCalTextInput;
        TextView textView = findViewById(viewId);

        String stringToEdit = textView.getText().toString();
        stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

        // Launch the number Keyboard activity
        Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                .destinationResId(viewId)
                .numberMaxValue(maxBeltSlipCal)
                .numberMinValue(minBeltSlipCal)
                .build(this);

        myActivityResultLauncher.launch(intent);
    }



    /**
     * Called from outside the UI thread, so views are only touched inside runOnUiThread. This
     * overwrites any value typed locally but not yet confirmed by the ECU.
     */
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData){
        /**
         * This is the over-ride from the parent that picks up the ECU Settings data
         */
        runOnUiThread(()-> {

            // get access to the ECU machine data
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            DecimalFormat formatter = new DecimalFormat("0.###");

            /**
             * Update Roller Diameter
             */
            double rollerDiameter = ecuMachineData.getRollerDiameterMm() * 0.001;
            TextView rollerDiaTextView = findViewById(R.id.rollerDiameterTextInput);
            rollerDiaTextView.setText(formatter.format(rollerDiameter) + " m");


            /**
             * Update Door width
             */
            double doorWidth = ecuMachineData.getDoorWidthMm() * 0.001;
            TextView doorWidthTextView = findViewById(R.id.doorWidthTextInput);
            doorWidthTextView.setText(formatter.format(doorWidth) + " m");


            /**
             * Update Belt sensor cal
             */
            formatter.applyPattern("#");
            int beltSensorCal = ecuMachineData.getRollerPulsesPerRev();
            TextView beltSensorTextView = findViewById(R.id.beltSensorTextInput);
            beltSensorTextView.setText(formatter.format(beltSensorCal));


            /**
             * Update Belt slip comp value
             */
            int beltSlipCal = ecuMachineData.getBeltSlipCal();
            TextView beltSlipTextView = findViewById(R.id.beltSlipCalTextInput);
            beltSlipTextView.setText(formatter.format(beltSlipCal));

        });// END runOnUiThread

    }// END onEcuSettingsDataUpdated

}
