/*
 * Lets the user set the current product's door height in millimetres and sends it to the ECU over
 * UDP. This is the last step of the product edit sequence. ECU settings updates keep the product
 * pointer and the shown height current until the user enters a value through the number keyboard.
 * The save button sends a range-checked command and opens the done dialog. The skip button opens
 * the same dialog without sending anything.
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
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.KeyboardUtils;

/**
 * Set product door height
 */
public class DialogEditProductDoorHeight extends SettingsActivity {
    /**
     * While false, every Log.d call is skipped, so caught exceptions are dropped without trace.
     */
    private boolean logging = false;
    /**
     * True until the user enters a value. While true, each ECU settings update rewrites the field
     * with the stored height. Once false, later updates leave it alone.
     */
    private boolean refreshEditText;
    /**
     * Stays -1 until the first settings update arrives. saveInput only sends a command when it
     * lies within the product pointer bounds.
     */
    private int productPointer;
    /**
     * These millimetre bounds go to the keyboard and are checked again in saveInput. Both ends are
     * inclusive.
     */
    private final int minDoorHeight = 10;
    private final int maxDoorHeight = 245;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_product_door_height);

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
                    // Only results aimed at the door height field are shown.
                    if (destinationResId == R.id.doorHeightEditText) {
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
            String s = KeyboardUtils.decimalFormatString(stringResult, "#");
            EditText mEditText = findViewById(R.id.doorHeightEditText);
            // The " mm" suffix is for display only. saveInput and the click handler strip it again
            // before parsing.
            mEditText.setText(s + " " + "mm");
        } catch (Exception e) {
            // Something went wrong, ignore exception
            if (logging) Log.d("console", "exception at showResponse", e);
        }
    }

    private void initInputs() {
        EditText mEditText;

        final int viewId = R.id.doorHeightEditText;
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
                    .numberMaxValue(maxDoorHeight)
                    .numberMinValue(minDoorHeight)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        // Skip leaves the stored height unchanged and goes straight to the done dialog.
        findViewById(R.id.skipBtn).setOnClickListener(v-> {
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.saveBtn).setOnClickListener(v-> {
            // The done dialog opens even when saveInput sent nothing.
            saveInput();
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            finish();
        });
    }

    private void saveInput() {
        try {
            EditText mEditText = findViewById(R.id.doorHeightEditText);
            String str = mEditText.getText().toString();
            // Get rid of units and non printable characters
            str = KeyboardUtils.stripNonNumberChars(str);
            // Parse the numeric value
            double val = Double.parseDouble(str);

            if (productPointer >= EcuProductData.getProductPointerMin() &&
                    productPointer <= EcuProductData.getProductPointerMax()) {
                // Both ends of the range are inclusive. A value of 9 or 246 is skipped without any
                // message.
                if (val >= minDoorHeight && val <= maxDoorHeight) { // sanity check
                    // The int cast drops any fraction, so 120.7 would be sent as 120.
                    String commandStr = EcuCommandGenerator.cmdSetProductDoorHeight(productPointer, (int) val);
                    UdpClient.send(commandStr);
                }
            }
        } catch (Exception e) {
            if (logging) Log.d("console", "exception at saveInput", e);
        }
    }

    // Override this to get received EcuSettingsData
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

                // Display door height in mm
                final int targetDoorHeightVal = currentProduct.getDoorHeightMm();
                // "#" rounds to a whole number before the " mm" unit is added.
                final DecimalFormat df = new DecimalFormat("#");
                EditText mEditText = findViewById(R.id.doorHeightEditText);
                mEditText.setText(df.format(targetDoorHeightVal) + " " + "mm");
            }
        });
    }
}
