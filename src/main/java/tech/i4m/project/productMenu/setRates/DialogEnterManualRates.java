/*
 * Edits up to three manual application rates in kg/ha and saves them. The three fields are filled
 * from the "prefs" SharedPreferences, and tapping a field opens the numeric keyboard activity with
 * the allowed range. The keyboard result is checked and written back, formatted, into the field
 * named by its destinationResId. Next sets the manual-rate work mode, saves the numbers and opens
 * the manual rate map list.
 */
package tech.i4m.project.productMenu.setRates;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.productMenu.maps.SelectManualRateMapsActivity;
import tech.i4m.project.utils.KeyboardUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;
import tech.i4m.project.work.WorkManualRateManager;

public class DialogEnterManualRates extends BaseActivity {
    private boolean logging = false;

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    /**
     * Lower and upper bounds passed to the keyboard for every rate field.
     */
    private final int minRateKgHa = 2;
    private final int maxRateKgHa = 50000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_manual_rates);

        initKeyboardHandler();
        initInputs();
    }

    /**
     * Must run before initInputs, because setClickListener captures the current launcher value. If
     * the launcher were still null, tapping a field would fail.
     */
    private void initKeyboardHandler() {
        // Getting result from the Keyboard
        myActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Each guard quietly ignores the result: a cancelled keyboard, missing data,
                    // an invalid flag, a missing or unknown target field, or missing text.
                    if (result.getResultCode() != RESULT_OK) {
                        return;
                    }

                    Intent data = result.getData();
                    if (data == null) {
                        return;
                    }

                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid) {
                        return;
                    }

                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    if (destinationResId < 0) {
                        return;
                    }

                    EditText editText = findViewById(destinationResId);
                    if (editText == null) {
                        return;
                    }

                    String stringResult = data.getStringExtra("stringResult");
                    if (stringResult == null) {
                        return;
                    }
                    showResponse(stringResult, destinationResId);
                });

    }

    /**
     * An empty result clears the field. Otherwise the formatted number gets the " kg/ha" suffix,
     * matching how initRateInputs displays stored values.
     */
    private void showResponse(String stringResult, int destinationResId) {
        try {
            EditText editText = findViewById(destinationResId);
            if (stringResult.isEmpty()) {
                editText.setText("");
            } else {
                editText.setText(KeyboardUtils.decimalFormatString(stringResult, "#") + " kg/ha");
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at showResponse", e);
            }
        }
    }

    private void initInputs() {
        initRateInputs();

        // Only rates 2 and 3 have delete buttons; rate 1 can only be changed through the keyboard.
        findViewById(R.id.rate2Delete).setOnClickListener(v -> {
            ((EditText) findViewById(R.id.rate2EditText)).setText("");
        });

        findViewById(R.id.rate3Delete).setOnClickListener(v -> {
            ((EditText) findViewById(R.id.rate3EditText)).setText("");
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            // Passing 0, 0 closes the dialog with no exit animation.
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.nextBtn).setOnClickListener(v -> {
            // The work mode and rates are saved before the map list opens. finish() then removes
            // this dialog from the back stack.
            WorkModeStorage.putActiveWorkMode(this, WorkMode.MANUAL_RATE);
            saveManualRates();
            Intent intent = new Intent(getApplicationContext(), SelectManualRateMapsActivity.class);
            startActivity(intent);
            finish();
        });
    }

    void initRateInputs() {
        try {
            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            // Rate 1 defaults to "50" when nothing is stored, while rates 2 and 3 default to
            // empty.
            String manualRate1 = prefs.getString("manualRate1", "50");
            String manualRate2 = prefs.getString("manualRate2", "");
            String manualRate3 = prefs.getString("manualRate3", "");

            // Stored values are bare numbers, so "120" shows as "120 kg/ha". An empty value stays
            // empty, so the field shows blank rather than just the unit.
            manualRate1 = manualRate1.isEmpty() ? "" : (manualRate1 + " kg/ha");
            manualRate2 = manualRate2.isEmpty() ? "" : (manualRate2 + " kg/ha");
            manualRate3 = manualRate3.isEmpty() ? "" : (manualRate3 + " kg/ha");

            ((EditText) findViewById(R.id.rate1EditText)).setText(manualRate1);
            ((EditText) findViewById(R.id.rate2EditText)).setText(manualRate2);
            ((EditText) findViewById(R.id.rate3EditText)).setText(manualRate3);

            setClickListener(R.id.rate1EditText, myActivityResultLauncher);
            setClickListener(R.id.rate2EditText, myActivityResultLauncher);
            setClickListener(R.id.rate3EditText, myActivityResultLauncher);
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at initRateInputs", e);
            }
        }
    }

    /**
     * Passes viewId as destinationResId, so the keyboard result comes back tagged with the field
     * that opened it.
     */
    private void setClickListener(int viewId, ActivityResultLauncher launcher) {
        EditText editText = findViewById(viewId);

        editText.setOnClickListener(v -> {
            String stringToEdit = editText.getText().toString();
            // The field's display text, such as "120 kg/ha", goes through stripNonNumberChars and
            // zeroToEmptyString before it is handed to the keyboard.
            stringToEdit = KeyboardUtils.zeroToEmptyString(KeyboardUtils.stripNonNumberChars(stringToEdit));
            Intent intent = new KeyboardNumbers.IntentBuilder(stringToEdit)
                    .destinationResId(viewId)
                    .numberMaxValue(maxRateKgHa)
                    .numberMinValue(minRateKgHa)
                    .build(this);

            launcher.launch(intent);
        });
    }

    /**
     * Saves the digits without the " kg/ha" suffix, which is the form initRateInputs expects to
     * read back. Cleared fields are saved as empty strings.
     */
    void saveManualRates() {
        try {
            String manualRate1 = ((EditText) findViewById(R.id.rate1EditText)).getText().toString();
            String manualRate2 = ((EditText) findViewById(R.id.rate2EditText)).getText().toString();
            String manualRate3 = ((EditText) findViewById(R.id.rate3EditText)).getText().toString();

            manualRate1 = KeyboardUtils.stripNonNumberChars(manualRate1);
            manualRate2 = KeyboardUtils.stripNonNumberChars(manualRate2);
            manualRate3 = KeyboardUtils.stripNonNumberChars(manualRate3);

            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("manualRate1", manualRate1);
            editor.putString("manualRate2", manualRate2);
            editor.putString("manualRate3", manualRate3);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();

            WorkManualRateManager manualRateManager = new WorkManualRateManager(this);
            // A fresh WorkManualRateManager has its index reset right after the new rates are
            // saved.
            manualRateManager.resetIndex();
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at saveManualRates", e);
            }
        }
    }
}
