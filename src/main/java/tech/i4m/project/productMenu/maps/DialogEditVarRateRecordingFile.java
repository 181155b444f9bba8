/*
 * Offers rename, delete-coverage and export actions for the variable-rate recording file chosen
 * earlier; its index is read through EditMapFileUtils.getIndexOfFileToEdit. Rename is refused for
 * the sample map at index 0 and shows a notice dialog instead. Otherwise it opens the qwerty
 * keyboard filled with the current name and waits for the result through a launcher registered in
 * onCreate. A valid, non-blank result is saved as the new display name and the done dialog
 * follows. Delete and export hand over to their own dialogs, and every exit closes this dialog
 * without animation.
 */
package tech.i4m.project.productMenu.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.IOException;

import org.json.JSONException;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.utils.EditMapFileUtils;

/**
    Dialog to edit an existing recording variable rate map file.
    There are 3 options: rename file, delete coverage or export.
*/

public class DialogEditVarRateRecordingFile extends BaseActivity{
    /**
     * Receives the keyboard result. It is registered in onCreate because the Activity Result API
     * requires registration before the activity starts.
     */
    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_var_rate_recording_file);

        // Registration happens in onCreate, before any rename click can call launch on the field.
        initKeyboardHandler();
        initInputs();
    }


    private void initKeyboardHandler(){
        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // If the keyboard is cancelled or returns any result other than OK, this
                    // dialog closes with no rename.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        finish();
                        overridePendingTransition(0, 0);
                        return;
                    }

                    // Each guard from here on also closes the dialog unchanged. The guards cover:
                    // no result intent, dataIsValid missing or false, no string, or text that is
                    // empty once trimmed.
                    Intent data = result.getData();
                    if(data == null){
                        finish();
                        overridePendingTransition(0, 0);
                        return;
                    }

                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if(!dataIsValid){
                        finish();
                        overridePendingTransition(0, 0);
                        return;
                    }

                    String stringResult = data.getStringExtra("stringResult");

                    if (stringResult == null) {
                        finish();
                        overridePendingTransition(0, 0);
                        return;
                    }

                    if (stringResult.trim().isEmpty()) {
                        finish();
                        overridePendingTransition(0, 0);
                        return;
                    }

                    try {

                        // The edit index is read again at result time, so the name is written to
                        // whichever file is marked for editing now.
                        int indexOfFileToEdit = EditMapFileUtils.getIndexOfFileToEdit(this);
                        EditMapFileUtils.setDisplayFileNameAtIndex(this, stringResult, indexOfFileToEdit);

                    } catch (IOException | JSONException ignored) { }

                    // The done dialog takes the place of this one once the name has been written.
                    Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                });
    }


    private void initInputs(){
        // Index 0 holds the sample map. Only rename checks for it; delete coverage and export go
        // ahead for any index.
        final int indexOfSampleMap = 0;

        findViewById(R.id.renameMapBtn).setOnClickListener(view -> {

            int indexOfFileToEdit = EditMapFileUtils.getIndexOfFileToEdit(this);

            // Example: an edit index of 0 opens the sample-map notice and closes this dialog,
            // while an index of 2 goes on to the keyboard.
            if(indexOfFileToEdit == indexOfSampleMap){
                showMessageCannotEdit();
                return;
            }

            try {

                String displayName = EditMapFileUtils.getDisplayFileNameAtIndex(this, indexOfFileToEdit);

                // The current display name fills the keyboard, and input is limited to 50
                // characters.
                Intent intent = new KeyboardQwerty.IntentBuilder(displayName)
                        .qwertyMaxCharacters(50)
                        .build(this);
                myActivityResultLauncher.launch(intent);

            } catch (IOException | JSONException ignored) { }

        });

        findViewById(R.id.deleteCoverageBtn).setOnClickListener(view -> {
            // This dialog finishes, so leaving the delete dialog goes back to the screen below it,
            // not here.
            Intent intent = new Intent(getApplicationContext(), DialogEditVarRateRecordingFileDeleteCoverage.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.exportCoverageBtn).setOnClickListener(view -> {
            // Export uses the same hand-over: start the next dialog, then close this one.
            Intent intent = new Intent(getApplicationContext(), DialogExportRecordingFile.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }


    /**
     * Opens the sample-map notice and closes this dialog, so dismissing the notice returns to the
     * screen below it.
     */
    private void showMessageCannotEdit(){
        Intent intent = new Intent(getApplicationContext(), DialogEditVarRateSampleMap.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

}
