/*
 * Lets the user set the current product's name and sends it to the ECU over UDP. This is the first
 * step of the product edit sequence, which goes on to the width dialog. ECU settings updates keep
 * the product pointer and the shown name current until the user enters text through the QWERTY
 * keyboard. The save button sends a name trimmed to the character limit. The skip button moves on
 * without sending anything.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.udp.UdpClient;

/**
 * Set product name.
 */
public class DialogEditProductName extends SettingsActivity {
    /**
     * While false, every Log.d call is skipped, so caught exceptions are dropped without trace.
     */
    private boolean logging = false;
    /**
     * True until the user enters a name. While true, each ECU settings update rewrites the field
     * with the stored name. Once false, later updates leave it alone.
     */
    private boolean refreshEditText;
    /**
     * Stays -1 until the first settings update arrives. saveInput only sends a command when it
     * lies within the product pointer bounds.
     */
    private int productPointer;
    /**
     * The limit goes to the keyboard and is applied again in saveInput by truncation.
     */
    private final int maxCharacters = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_product_name);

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
                    if (destinationResId == R.id.nameEditText) {
                        showResponse(stringResult);
                    }
                });
    }

    private void showResponse(String stringResult) {
        try {
            // An empty result leaves both the field and the refresh flag unchanged. Because of
            // this, the field can never be cleared from the keyboard.
            if (stringResult.isEmpty()) {
                return;
            }
            // The flag is cleared before the text is set. This stops a settings update that
            // arrives afterwards from overwriting the typed name.
            refreshEditText = false;
            EditText mEditText = findViewById(R.id.nameEditText);
            mEditText.setText(stringResult);
        } catch (Exception e) {
            // Something went wrong, ignore exception
            if (logging) Log.d("console", "exception at showResponse", e);
        }
    }

    private void initInputs() {
        EditText mEditText;

        final int viewId = R.id.nameEditText;
        mEditText = findViewById(viewId);
        mEditText.setOnClickListener(view -> {
            // Initialize text string for textEditing
            String stringToEdit = mEditText.getText().toString();

            Intent intent = new KeyboardQwerty.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .qwertyMaxCharacters(maxCharacters)
                    .build(this);

            myActivityResultLauncher.launch(intent);
        });

        // Skip leaves the stored name unchanged and moves on to the width step.
        findViewById(R.id.skipBtn).setOnClickListener(v-> {
            Intent intent = new Intent(getApplicationContext(), DialogEditProductWidth.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.saveBtn).setOnClickListener(v-> {
            // The width dialog opens even when saveInput sent nothing, for example before any
            // settings update has set the pointer.
            saveInput();
            Intent intent = new Intent(getApplicationContext(), DialogEditProductWidth.class);
            startActivity(intent);
            finish();
        });
    }

    private void saveInput() {
        try {
            EditText mEditText = findViewById(R.id.nameEditText);
            String str = mEditText.getText().toString();

            if (productPointer >= EcuProductData.getProductPointerMin() &&
                    productPointer <= EcuProductData.getProductPointerMax()) {
                // The name is truncated instead of rejected, so a 40-character name is sent as its
                // first 31 characters.
                if (str.length() > maxCharacters) {
                    str = str.substring(0, maxCharacters);
                }
                // Unlike the numeric dialogs, this sends any text that passes the pointer check,
                // including an empty string.
                String commandStr = EcuCommandGenerator.cmdSetProductName(productPointer, str);
                UdpClient.send(commandStr);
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

                // Display product name
                String productName = currentProduct.getName();
                EditText mEditText = findViewById(R.id.nameEditText);
                mEditText.setText(productName);
            }
        });
    }
}
