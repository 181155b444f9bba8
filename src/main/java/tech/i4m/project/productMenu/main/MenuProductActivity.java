/*
 * Shows a read-only summary of the active product and job. On every resume, saved preferences are
 * read again: the auto-calibration flag and up to three manual rates. They are turned into one
 * rate line that depends on the active work mode, then written to the text views, so edits made in
 * the job screens show on return. Product name, spread width, door height and calibration factor
 * come instead from ECU settings updates. Those updates arrive through onEcuSettingsDataUpdated
 * and are applied on the UI thread. The product summary and the edit-job button both open the
 * edit-job menu.
 */
package tech.i4m.project.productMenu.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
    Displays product and job summary.
    Nothing can be edited here.
    User is directed to edit products and related settings.
*/

public class MenuProductActivity extends SettingsActivity {

    /**
     * Controls debug logging in both catch blocks; while it is false, exceptions from reading
     * preferences or building the rate line leave no log entry.
     */
    private boolean logging = false;

    private boolean productAutoCalOn = false;
    /**
     * Text for the rate view. It stays "0" until the active work mode is variable or manual rate.
     * In any other mode it keeps the last string built.
     */
    private String displayRatesStr = "0";
    private String manualRate1 = "0";
    private String manualRate2 = "0";
    private String manualRate3 = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_product);

        productAutoCalOn = false;

        // Listeners are attached once here; the shown values are filled in onResume, so they
        // refresh on every return to this screen.
        initInputs();
    }


    @Override
    protected void onResume(){
        super.onResume(); 
        // Order matters: buildRateString uses the manual rates that getPrefs has just loaded, and
        // displayPrefs shows the string built just before it.
        getPrefs();
        buildRateString();
        displayPrefs();
    }


    private void initInputs(){
        findViewById(R.id.editJobBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), EditJobActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.productSummary).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), EditJobActivity.class);
            startActivity(intent);
        });

    }


    void getPrefs(){
        try{
            SharedPreferences pref = getSharedPreferences("prefs", 0);

            productAutoCalOn = pref.getBoolean("productAutoCalOn", false);

            manualRate1 = pref.getString("manualRate1", "0");
            // Rates 2 and 3 default to an empty string, which buildRateString treats as not set;
            // rate 1 defaults to "0", so manual mode always shows at least one value.
            manualRate2 = pref.getString("manualRate2", "");
            manualRate3 = pref.getString("manualRate3", "");

        }//try
        catch(Exception ex){
            if(logging) Log.d("console", "exception at getPrefs", ex);
        }//catch

    }//getPrefs


    /**
     * Builds displayRatesStr from the active work mode. Variable rate gives a fixed label. Manual
     * rate lists rate 1 and any non-empty extra rates, then adds the unit. Example: "120", "",
     * "90" gives "Manual rates  120", then the separator, then "90 kg/ha". "120", "", "" gives
     * "Manual rate  120 kg/ha".
     */
    void buildRateString(){
        try{

            WorkMode workMode  = WorkModeStorage.getActiveWorkMode(this);

            if(workMode == WorkMode.VARIABLE_RATE)
                displayRatesStr = "Variable rate map";

            else if(workMode == WorkMode.MANUAL_RATE){
                // The singular label is used only when both extra rates are empty. A single
                // non-empty extra rate switches to the plural label.
                if(manualRate2.isEmpty() && manualRate3.isEmpty()){
                    displayRatesStr = "Manual rate  " + manualRate1;
                }//if

                else{
                    displayRatesStr = "Manual rates  " + manualRate1;

                    if(!manualRate2.isEmpty())
                        displayRatesStr += " \u2027 " + manualRate2;
                    if(!manualRate3.isEmpty())
                        displayRatesStr += " \u2027 " + manualRate3;

                }//else

                // The unit is added after either manual branch, so both the single-rate and
                // multi-rate lines end in kg/ha.
                displayRatesStr += " kg/ha";
            }//else if
        }//try
        catch(Exception ex){
            if(logging) Log.d("console", "exception at buildRateString", ex);
        }//catch
    }//buildRateString


    private void displayPrefs(){
        TextView rateText = findViewById(R.id.productRateText);
        rateText.setText(displayRatesStr);

        TextView autoCalTextView = findViewById(R.id.productAutoCalibrateText);
        // The stored flag is shown as the word "on" or "off".
        String autoCalText = productAutoCalOn ? "on" : "off";
        autoCalTextView.setText(autoCalText);
    }//displayPrefs


    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {

        // All view changes in this update are posted through runOnUiThread, so they run on the UI
        // thread whichever thread delivers the ECU data.
        runOnUiThread(() -> {

            //prepare data
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
            EcuProduct currentProduct = ecuProductData.getActiveProduct();
            // One formatter is reused. Each field below applies its own pattern before formatting,
            // so the starting "#.#" pattern is never used for output.
            DecimalFormat formatter = new DecimalFormat("#.#");

            String productName = currentProduct.getName();
            // An empty name or a single space shows a placeholder instead of a blank view.
            if(productName.isEmpty() || productName.equals(" ")) productName = "... name";

            // product name
            TextView productNameTextView = findViewById(R.id.productNameText);
            productNameTextView.setText(productName);


            // spread width
            formatter.applyPattern("0.##");
            double spreadWidth = currentProduct.getSwathWidthMetres();
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros: 12.0 shows
            // "12" and 12.456 shows "12.46".
            String formattedSpreadWidth = formatter.format(spreadWidth);
            TextView productSpreadWidthTextView = findViewById(R.id.productSpreadWidthText);
            productSpreadWidthTextView.setText(formattedSpreadWidth);


            // door height
            formatter.applyPattern("0");
            int doorHeight = currentProduct.getDoorHeightMm();
            // The "0" pattern prints whole millimetres with no grouping separator: 1250 shows
            // "1250".
            String formattedDoorHeight = formatter.format(doorHeight);
            TextView productDoorHeightTextView = findViewById(R.id.productDoorHeightText);
            productDoorHeightTextView.setText(formattedDoorHeight);


            // calibration factor
            formatter.applyPattern("0.0#");
            double calFactor = currentProduct.getCalibrationFactor();
            // The "0.0#" pattern shows at least one and at most two decimals: 1 shows "1.0" and
            // 1.234 shows "1.23".
            String formattedCalFactor = formatter.format(calFactor);
            TextView productCalFactorTextView = findViewById(R.id.productCalFactorText);
            productCalFactorTextView.setText(formattedCalFactor);

        });

    }

}//MenuProductActivity
