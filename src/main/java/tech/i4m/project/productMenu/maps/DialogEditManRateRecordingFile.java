/*
 * Offers rename, delete-coverage and export actions for the manual-rate recording file chosen
 * earlier; its index is read through EditMapFileUtils.getIndexOfFileToEdit. Rename opens the
 * qwerty keyboard filled with the current display name and waits for the result through a launcher
 * registered during onCreate. A valid, non-blank result becomes the file's new display name, and
 * then the done dialog opens. Delete and export hand over to their own dialogs and close this one.
 * Every exit closes without animation.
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
    Dialog to EDIT an existing Recording manual rate file.
 */

public class DialogEditManRateRecordingFile extends BaseActivity{
    /**
     * Receives the keyboard result. It is registered in onCreate because the Activity Result API
     * requires registration before the activity starts; launching it later from a click is
     * allowed.
     */
    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_man_rate_recording_file);

        // Registration happens here in onCreate, before any rename click can call launch on the
        // field.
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

                    // Each guard from here on also closes the dialog with no rename. The guards
                    // cover: no result intent, dataIsValid missing or false, no string, or a
                    // string that is empty once trimmed, such as "   ".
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

                        // The index is read again when the result arrives, not carried over from
                        // the launch, so the name goes to whichever file is marked for editing at
                        // this moment.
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
        findViewById(R.id.renameMapBtn).setOnClickListener(view -> {

            try {

                int indexOfFileToEdit = EditMapFileUtils.getIndexOfFileToEdit(this);
                String displayName = EditMapFileUtils.getDisplayFileNameAtIndex(this, indexOfFileToEdit);

                // The keyboard opens with the current display name already filled in, and input is
                // limited to 100 characters.
                Intent intent = new KeyboardQwerty.IntentBuilder(displayName)
                                                  .qwertyMaxCharacters(100)
                                                  .build(this);
                myActivityResultLauncher.launch(intent);

            } catch (IOException | JSONException ignored) { }

        });

        findViewById(R.id.deleteCoverageBtn).setOnClickListener(view -> {
            // This dialog finishes, so leaving the delete dialog goes back to the screen below it,
            // not here.
            Intent intent = new Intent(getApplicationContext(), DialogEditManRateRecordingFileDeleteCoverage.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.exportCoverageBtn).setOnClickListener(view -> {
            // Export follows the same hand-over as delete: start the next dialog, then close this
            // one.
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

}
