package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

/**
 * Zero calibration step. Save and Skip both lead to the span calibration dialog.
 */
public class DialogCalLoadcellZero extends SettingsActivity {


    private boolean logging = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cal_loadcell_zero);



        /**
         * Save button - sends cmd to ECU to zero calibrate the loadcells
         */
        findViewById(R.id.saveBtn).setOnClickListener(view -> {

            // A failed send is only logged, and the flow still moves on to the span step.
            try{
                String commandStr = EcuCommandGenerator.cmdSetLoadcellsZeroCal();
                UdpClient.send(commandStr);

            }catch (Exception e){
                if(logging) Log.d("console", "exception", e);
            }

            // the zero cal command is sent - go to the span cal dialog now

            Intent intent = new Intent(getApplicationContext(), DialogCalLoadcellWeight.class);
            startActivity(intent);
            finish();
        });



        /**
         * Skip button - skips the zero calibration
         */
        findViewById(R.id.skipBtn).setOnClickListener(view -> {
            // Go to the span calibration dialog
            Intent intent = new Intent(getApplicationContext(), DialogCalLoadcellWeight.class);
            startActivity(intent);
            finish();
        });



    }// END onCreate



    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData){
        /**
         * This is the over-ride from the parent that picks up the ECU Settings data
         */
        runOnUiThread(()-> {

        });// END runOnUiThread

    }// END onEcuSettingsDataUpdated

}
