/*
 * Lets the user set the current product's spreading width in metres and sends it to the ECU over
 * UDP. This is the middle step of the product edit sequence, between the name and door height
 * dialogs. ECU settings updates keep the product pointer and the shown width current until the
 * user enters a value through the number keyboard. The save button sends a range-checked command.
 * Both the save and skip buttons go on to the door height dialog.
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
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

/**
 * Set product spreading width
 */
public class DialogEditProductWidth extends SettingsActivity {
    /**
     * While false, every Log.d call is skipped, so caught exceptions are dropped without trace.
     */
    private boolean logging = false;
    /**
     * True until the user enters a value. While true, each ECU settings update rewrites the field
     * with the stored width. Once false, later updates leave it alone.
     */
    private boolean refreshEditText;
    /**
     * Stays -1 until the first settings update arrives. saveInput only sends a command when it
     * lies within the product pointer bounds.
     */
    private int productPointer;
    /**
     * These metre bounds go to the keyboard and are checked again in saveInput. Both ends are
     * inclusive, so 0.5 passes and 0.49 does not.
     */
    private final double minSpreadWidthM = 0.5;
    private final double maxSpreadWidthM = 100.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_product_width);

        refreshEditText = true;
        productPointer = -1;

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
                    // Only results aimed at the width field are shown.
                    if (destinationResId == R.id.widthEditText) {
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
            String s = KeyboardUtils.decimalFormatString(stringResult, "0.##");
            EditText mEditText = findViewById(R.id.widthEditText);
            mEditText.setText(s + " " + "m");
        } catch (Exception e) {
            // Something went wrong, ignore exception
            if (logging) Log.d("console", "exception at showResponse", e);
        }
    }

    private void initInputs() {
        EditText mEditText;

        final int viewId = R.id.widthEditText;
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
                    .numberMaxValue(maxSpreadWidthM)
                    .numberMinValue(minSpreadWidthM)
                    .numberMaxDecimals(2)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        // Skip leaves the stored width unchanged and moves on to the door height step.
        findViewById(R.id.skipBtn).setOnClickListener(v-> {
            Intent intent = new Intent(getApplicationContext(), DialogEditProductDoorHeight.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.saveBtn).setOnClickListener(v-> {
            // The door height dialog opens even when saveInput sent nothing.
            saveInput();
            Intent intent = new Intent(getApplicationContext(), DialogEditProductDoorHeight.class);
            startActivity(intent);
            finish();
        });
    }

    private void saveInput() {
        try {
            EditText mEditText = findViewById(R.id.widthEditText);
            String str = mEditText.getText().toString();
            // Get rid of units and non printable characters
            str = KeyboardUtils.stripNonNumberChars(str);
            // Parse the numeric value
            double val = Double.parseDouble(str);

            if (productPointer >= EcuProductData.getProductPointerMin() &&
                    productPointer <= EcuProductData.getProductPointerMax()) {
                // This is an inclusive range check. A value of 100.5 is skipped without any
                // message.
                if (val >= minSpreadWidthM && val <= maxSpreadWidthM) { // sanity check
                    String commandStr = EcuCommandGenerator.cmdSetProductSpreadWidth(productPointer, val);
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
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
            productPointer = ecuProductData.getProductPointer();

            if (refreshEditText) {
                List<EcuProduct> ecuProducts = ecuProductData.getProducts();
                // The product is looked up using the pointer just received in this same update.
                EcuProduct currentProduct = ecuProducts.get(productPointer);

                // Display spread width in metres
                final double spreadWidth = currentProduct.getSwathWidthMetres();
                // The same "0.##" pattern as showResponse is used, so ECU values and typed values
                // look alike. For example, 12.345 shows as "12.35 m".
                final DecimalFormat df = new DecimalFormat("0.##");
                EditText mEditText = findViewById(R.id.widthEditText);
                mEditText.setText(df.format(spreadWidth) + " " + "m");
            }
        });
    }
}
