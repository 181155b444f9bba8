/*
 * Lets the user set the current product's calibration factor and sends it to the ECU over UDP,
 * then moves on to a calibration dialog. Settings updates from the ECU keep the product pointer,
 * the load-cell flag and the shown value current until the user types a value. Tapping the field
 * opens a number keyboard, and its result comes back through the launcher and showResponse. Save
 * reads the field back, range-checks it and sends a command. Save then opens the auto or the
 * manual calibration dialog, depending on the load-cell bit.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.text.DecimalFormat;
import java.util.List;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

/**
 * Set product calibration factor.
 */
public class DialogEditProductCalFactor extends SettingsActivity {
    /**
     * While false, every Log.d call is skipped, so caught exceptions are dropped without trace.
     */
    private boolean logging = false;
    /**
     * True until the user enters a value. While true, each ECU settings update rewrites the field.
     * Once false, later updates leave the typed value alone.
     */
    private boolean refreshEditText;
    /**
     * Stays -1 until the first settings update arrives. saveInput only sends a command when it
     * lies within the product pointer bounds.
     */
    private int productPointer;
    /**
     * These bounds go to the keyboard and are checked again in saveInput. Both ends are inclusive,
     * so 50 and 5000 pass and 49.99 does not.
     */
    private final double minCalFactor = 50;
    private final double maxCalFactor = 5000;
    /**
     * Taken from bit 0 of the ECU flags. It decides which dialog the save button opens next.
     */
    private boolean loadcellsEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_product_cal_factor);

        refreshEditText = true;
        productPointer = -1;
        loadcellsEnabled = false;

        // Registration for activity results has to happen while the activity is being created, so
        // this call stays in onCreate.
        initKeyboardHandler();
        initInputs();
    }

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    private void initKeyboardHandler() {
        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() != RESULT_OK) {
                        return;
                    }
                    Intent intent = result.getData();
                    if (intent == null) {
                        return;
                    }
                    boolean dataIsValid = intent.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid) {
                        return;
                    }
                    int destinationResId = intent.getIntExtra("destinationResId", -1);
                    if (destinationResId < 0) {
                        return;
                    }
                    EditText mEditText = findViewById(destinationResId);
                    if (mEditText == null) {
                        return;
                    }
                    String stringResult = intent.getStringExtra("stringResult");
                    if (stringResult == null) {
                        return;
                    }
                    // Only results aimed at the calibration field are shown. Any other view id is
                    // ignored.
                    if (destinationResId == R.id.calFactorEditText) {
                        showResponse(stringResult);
                    }
                });
    }

    private void showResponse(String stringResult) {
        try {
            if (stringResult.isEmpty()) {
                return;
            }
            // The flag is cleared before the text is set. This stops a settings update that
            // arrives afterwards from overwriting the user's entry.
            refreshEditText = false;
            // Set the decimal format and text
            String s = KeyboardUtils.decimalFormatString(stringResult, "#.##");
            EditText mEditText = findViewById(R.id.calFactorEditText);
            mEditText.setText(s);
        } catch (Exception e) {
            // Something went wrong, ignore exception
            if (logging) Log.d("console", "exception at showResponse", e);
        }
    }

    private void initInputs() {
        EditText mEditText;

        final int viewId = R.id.calFactorEditText;
        mEditText = findViewById(viewId);
        mEditText.setOnClickListener(view -> {
            // Initialize text string for textEditing
            String stringToEdit = mEditText.getText().toString();
            // Get rid of units and non printable characters for editing
            stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));

            Intent intent;

            // Set up number keyboard intent
            intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberAllowDecimal(true)
                    .numberMaxValue(maxCalFactor)
                    .numberMinValue(minCalFactor)
                    .numberMaxDecimals(2)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v-> {
            finish();
            overridePendingTransition(0,0);
        });

        findViewById(R.id.saveBtn).setOnClickListener(v-> {
            // The next dialog opens even when saveInput sent nothing, for example on an empty
            // field or an out-of-range value.
            saveInput();
            Intent intent;
            // With load cells on, the user goes to automatic calibration. Otherwise the manual
            // calibration done dialog opens.
            if (loadcellsEnabled) {
                intent = new Intent(getApplicationContext(), DialogAutoCal.class);
            } else {
                intent = new Intent(getApplicationContext(), DialogManualCalDone.class);
            }
            startActivity(intent);
            finish();
        });
    }

    private void saveInput() {
        try {
            EditText mEditText = findViewById(R.id.calFactorEditText);
            String str = mEditText.getText().toString();
            // Get rid of units and non printable characters
            str = KeyboardUtils.stripNonNumberChars(str);
            // Parse the numeric value
            double val = Double.parseDouble(str);

            if (productPointer >= EcuProductData.getProductPointerMin() &&
                    productPointer <= EcuProductData.getProductPointerMax()) {
                // This is an inclusive range check. A value of 5000.5 is skipped without any
                // message.
                if (val >= minCalFactor && val <= maxCalFactor) { // sanity check
                    String commandStr = EcuCommandGenerator.cmdSetProductCalFactor(productPointer, val);
                    UdpClient.send(commandStr);
                }
            }
        } catch (Exception e) {
            if (logging) Log.d("console", "exception at saveInput", e);
        }
    }

    // Override this to get received data
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        // make sure this runs on the UI thread
        runOnUiThread(() -> {
            // Get eeFlags and retrieve loadcellsEnabled from bit 0
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            int eeFlags = ecuMachineData.getEeFlags();
            // For example, flags of 5 give 5 & 1 = 1, so load cells are enabled. Flags of 4 give
            // 0, so they are disabled.
            loadcellsEnabled = (eeFlags & 1) != 0;

            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
            productPointer = ecuProductData.getProductPointer();

            if (refreshEditText) {
                List<EcuProduct> ecuProducts = ecuProductData.getProducts();
                // The product is looked up using the pointer just received in this same update.
                EcuProduct currentProduct = ecuProducts.get(productPointer);

                // Display calibration factor with no units
                final double calFactor = currentProduct.getCalibrationFactor();
                // "#.##" keeps at most two decimals and drops trailing zeros. For example, 1234.5
                // shows as "1234.5" and 120.0 shows as "120".
                final DecimalFormat df = new DecimalFormat("#.##");
                EditText mEditText = findViewById(R.id.calFactorEditText);
                mEditText.setText(df.format(calFactor));
            }
        });
    }
}
