package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.udp.UdpClient;

/**
 * Dialog that sends a fake loadcell calibration to the ecu, built from how many cells currently
 * report in-range data and the resolver ADC value. Saving is only possible once an ecu update has
 * marked the data valid.
 */
public class DialogFakeCalLoadcellSave extends SettingsActivity {

    //variables
    private boolean logging = false;
    private boolean isDataValid;
    /**
     * Counts only cells whose reading is above 0 and below 131071; recomputed on every ecu
     * settings update.
     */
    private int numOfCellsThisMachine = 0;      //how many loadcells have valid-looking data for this machine
    private int resolvedAdcThisMachine = 0;     //ADC number coming from the resolver
    private final int referenceSpanKg = 1420;   //reference weight
    private final int referenceSpanAdc = 930;   //reference ADC value
    /**
     * The reference fields are not read by saveFakeCal, which only uses referenceSpanKg.
     */
    private final int referenceNumOfCells = 3;  //number of cells the reference ADC value is based on

    //--------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fake_cal_loadcell_save);

        //init
        isDataValid = false;

        //prepare the save-button
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            // Stays false until onEcuSettingsDataUpdated has seen at least one valid cell and a
            // resolver value in range, so a tap before any ecu data arrives does nothing.
            if(isDataValid) {
                saveFakeCal();

                //show the 'done' screen
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
                finish();
            }
        });

        //prepare the cancel-button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }


    //----------------------------------------------------------
    //this will calculate and send the fake-calibration values to the ecu

    private void saveFakeCal()
    {
        // With numOfCellsThisMachine at 0 the division below throws ArithmeticException; it is
        // caught here, so nothing is sent.
        try {
            int adcForTotalWeightOnOneCell = 2790;  //the amount of adc-difference on ONE LOADCELL

            //now lets spread this over the loadcells on this machine
            int adcForWeightDividedOverAllCells = (adcForTotalWeightOnOneCell / numOfCellsThisMachine);

            //calculate the zero and span ADC values for this machine
            int loadcellAdcZero = resolvedAdcThisMachine;
            // Span is zero plus the per-cell share, e.g. resolver 5000 with 3 cells gives 2790 / 3
            // = 930, so span = 5930. Integer division drops the remainder: 4 cells give 697, not
            // 697.5.
            int loadcellAdcSpan = loadcellAdcZero + adcForWeightDividedOverAllCells;

            //this is the reference weight
            int weightSpanKg =  referenceSpanKg; //always 1420 kg

            //create the command string
            String commandStr = EcuCommandGenerator.cmdSetLoadcellsFakeCal(loadcellAdcZero, loadcellAdcSpan, weightSpanKg);

            //send the command
            UdpClient.send(commandStr);

        } catch (Exception e) {
            // Send failures are swallowed silently unless logging is turned on; the done screen is
            // still shown by the caller.
            if (logging)
                Log.d("console", "exception at saveFakeCal", e);
        }
    }



    //----------------------------------------------------------------------------------------------
    //this is used to read (and update our basic variables) data coming from the Ecu
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData)
    {
        // Ecu updates may arrive off the UI thread, and the button colour and the fields read by
        // the click handler must be changed on it.
        runOnUiThread(() -> {

            //pick the machine data
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            //count the loadcells that have valid data (above zero and below the maximum)
            int numOfCells = 0;

            // The same open range (0, 131071) is used for every cell and for the resolver value; a
            // reading of exactly 0 or 131071 is treated as invalid.
            int cell1 = ecuMachineData.getLoadcellDrawbar();
            if(cell1>0 && cell1<131071)
                numOfCells++;

            int cell2 = ecuMachineData.getLoadcellLeftFront();
            if(cell2>0 && cell2<131071)
                numOfCells++;

            int cell3 = ecuMachineData.getLoadcellRightFront();
            if(cell3>0 && cell3<131071)
                numOfCells++;

            int cell4 = ecuMachineData.getLoadcellLeftRear();
            if(cell4>0 && cell4<131071)
                numOfCells++;

            int cell5 = ecuMachineData.getLoadcellRightRear();
            if(cell5>0 && cell5<131071)
                numOfCells++;

            // Stored only after all five cells are counted, so saveFakeCal never sees a partial
            // count.
            numOfCellsThisMachine = numOfCells;

            //after counting the number of valid loadcells, populate our copy of ADC resolver value
            resolvedAdcThisMachine = ecuMachineData.getResolvedLoadcellAdc();

            //now, check if we have everything needed for this to work
            Button btn = findViewById(R.id.saveBtn);

            // Both a counted cell and an in-range resolver value are required; black text marks
            // the save button as usable, grey as disabled.
            if(numOfCellsThisMachine > 0 && resolvedAdcThisMachine > 0 && resolvedAdcThisMachine < 131071)
            {
                isDataValid = true;
                btn.setTextColor(getApplication().getColor(R.color.black));
            } else {
                isDataValid = false;
                btn.setTextColor(getApplication().getColor(R.color.grey2));
            }

        });
    }

}
