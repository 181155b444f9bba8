package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

/**
 * Span calibration step: the user enters a known weight in kg, and Save sends it only when it lies
 * between 10 and 100000.
 */
public class DialogCalLoadcellWeight extends SettingsActivity {

    private boolean logging = false;
    private ActivityResultLauncher<Intent> myActivityResultLauncher;  // lets you respond to the keyboard numbers return code
    private final int minCalWeightKg = 10;  // minimum allowed calibration weight is 10kg
    private final int maxCalWeightKg = 100000;  // maximum allowed calibration weight is 100 tonnes
    /**
     * Stays false until a keyboard result inside the range arrives, so Save does nothing on a
     * fresh dialog.
     */
    private boolean saveBtnIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cal_loadcell_weight);
        saveBtnIsActive = false;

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
                    if (destinationResId < 0) { return; }

                    // The result is ignored if the id does not belong to a view in this layout.
                    EditText editText = findViewById(destinationResId);
                    if (editText == null){ return; }

                    // get the returned string
                    String stringResult = data.getStringExtra("stringResult");
                    if (stringResult == null){ return; }

                    // send the data to the correct handler
                    if (destinationResId == R.id.weightEditText){
                        loadWeightCal(stringResult);
                    }
                });

    }// END initKeyboardHandler




    /**
     * The text is always shown with " kg" appended, even when it is empty or outside the range. An
     * empty result hides Save but leaves saveBtnIsActive unchanged.
     */
    private void loadWeightCal(String stringResult){

        try{
            EditText editText = findViewById(R.id.weightEditText);
            editText.setText(stringResult + " kg");
            Button saveBtn = findViewById(R.id.saveBtn);

            if (stringResult.isEmpty()){
                saveBtn.setVisibility(View.INVISIBLE);
                return;
            }


            // check the value is within max and min constraints
            int val = Integer.parseInt(stringResult);

            // Save stays visible either way. Only its colour and the active flag show whether it
            // will act.
            if (val >= minCalWeightKg && val <= maxCalWeightKg){
                saveBtnIsActive = true;
                saveBtn.setTextColor(getApplication().getColor(R.color.black));
            }else{
                saveBtnIsActive = false;
                saveBtn.setTextColor(getApplication().getColor(R.color.grey2));
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at loadWeightCal", e);
        }

    }// END loadWeightCal




    private void initInputs(){

        /**
         * Weight input - Edit text box
         */
        int viewId = R.id.weightEditText;
        EditText editText = findViewById(viewId);
        // Always empty, so the keyboard never opens with the current weight already filled in.
        String stringToEdit = "";

        editText.setOnClickListener(view -> {

            // Launch the number Keyboard activity
            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(maxCalWeightKg)
                    .numberMinValue(minCalWeightKg)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });


        /**
         * Save Button - sends the span calibration for the entered weight
         */
        findViewById(R.id.saveBtn).setOnClickListener(view -> {

            // The done screen is shown even if sending fails inside saveLoadcellSpanCal, because
            // that method catches its errors.
            if (saveBtnIsActive){
                saveLoadcellSpanCal();
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
                finish();
            }
        });



        /**
         * Cancel Button - makes no changes and closes this dialog
         */
        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });


    }// END initInputs




    /**
     * Reads the weight back from the field, which holds the number plus " kg". The suffix is
     * stripped before parsing, and the range is checked again before sending.
     */
    private void saveLoadcellSpanCal(){
        /**
         * Set a specific calibration
         */
        try{
            TextView textView = findViewById(R.id.weightEditText);
            String valStr = textView.getText().toString();

            if(valStr.isEmpty()){ return; }
            valStr = KeyboardUtils.stripNonNumberChars(valStr);

            // check the value is within max and min constraints
            int val = Integer.parseInt(valStr);

            if (val >= minCalWeightKg && val <= maxCalWeightKg){
                String commandStr = EcuCommandGenerator.cmdSetLoadcellsSpanCal(val);
                UdpClient.send(commandStr);
            }

        }catch (Exception e){
            if(logging) Log.d("console", "exception at setWeightCal", e);
        }
    }// END saveLoadcellSpanCal


    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData){
        /**
         * This is the over-ride from the parent that picks up the ECU Settings data
         */
        runOnUiThread(()-> {

        });// END runOnUiThread

    }// END onEcuSettingsDataUpdated

}
