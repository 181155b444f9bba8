/*
 * Exports the coverage data of the map chosen for editing as a CSV file in downloads. The name
 * field is prefilled with the edited map's display name. Tapping the field opens a QWERTY keyboard
 * activity, and its result comes back through the launcher registered in initKeyboardHandler. On
 * export, the map type and index stored by EditMapFileUtils decide whether the manual or the
 * variable rate utilities name the coverage file. A missing file leads to
 * DialogExportFileDoesNotExist, and a finished export leads to DialogDone.
 */
package tech.i4m.project.productMenu.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;

public class DialogExportRecordingFile extends BaseActivity {

    /**
     * Caps the file name length for the keyboard and for both truncations below; a 60-character
     * map name keeps its first 50 characters, so the exported name is at most 54 with ".csv".
     */
    private final int MAX_NUM_CHARACTERS_FOR_EXPORT_FILE_NAME = 50;
    private ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_recording_file);


        initInputs();
        // The launcher is registered in onCreate, before the activity starts, as
        // registerForActivityResult requires. The click listener set in initInputs reads it only
        // when tapped, so this call can come second.
        initKeyboardHandler();
    }

    private void initInputs(){
        final int cachedViewId = R.id.nameEditText;
        final EditText editText = findViewById(cachedViewId);
        editText.setOnClickListener(view -> {
            // get the current value from the editText
            String stringToEdit = editText.getText().toString();
            // create an intent - stringToEdit and cachedViewId are put into the intent extras via the builder
            Intent intent = new KeyboardQwerty.IntentBuilder(stringToEdit)
                    .destinationResId(cachedViewId)
                    .allowSpecialCharacters(false)
                    .qwertyMaxCharacters(MAX_NUM_CHARACTERS_FOR_EXPORT_FILE_NAME)
                    .build(this);

            // launch the alpha keyboard
            activityResultLauncher.launch(intent);
        });

        // initialise the nameEditText with the name of the rec file
        try {
            // Any failure while looking up the index or the name is swallowed, and the field keeps
            // the text from the layout.
            int filePos = EditMapFileUtils.getIndexOfFileToEdit(this);
            String fileName = EditMapFileUtils.getDisplayFileNameAtIndex(this, filePos);
            String correctedName = fileName.substring(0, Math.min(fileName.length(), MAX_NUM_CHARACTERS_FOR_EXPORT_FILE_NAME));
            runOnUiThread(() -> editText.setText(correctedName));
        } catch (Exception ignored) {
        }

        // Cancel Button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });

        // Export button
        findViewById(R.id.exportBtn).setOnClickListener(v -> {
            try {
                String inputText = editText.getText().toString();
                // Truncates again so the cap holds whatever text the field holds by now; "abc"
                // becomes "abc.csv".
                inputText = inputText.substring(0, Math.min(inputText.length(), MAX_NUM_CHARACTERS_FOR_EXPORT_FILE_NAME));
                String fileName = inputText + ".csv";

                // Export the coverage data file of the map being edited
                String fileNameToExport;

                // The index and type were stored by the list activity that opened this dialog, so
                // both refer to the same map.
                int index = EditMapFileUtils.getIndexOfFileToEdit(this);
                int mapType = EditMapFileUtils.getTypeOfMapToEdit(this);

                fileNameToExport = "";
                // The same index is read as a manual or a variable rate position, depending on the
                // stored type.
                if (mapType == EditMapFileUtils.MANUAL_RATE_MAP) {
                    fileNameToExport = ManualRateFileUtils.getCoverageDataFileNameAtIndex(index);
                } else if (mapType == EditMapFileUtils.VARIABLE_RATE_MAP) {
                    fileNameToExport = VariableRateFileUtils.getCoverageDataFileNameAtIndex(index);
                }

                // check if file exists
                if( !FileUtils.exists(this, fileNameToExport)){
                    // launch error dialog - file to export does not exist
                    Intent intent = new Intent(getApplicationContext(), DialogExportFileDoesNotExist.class);
                    // Opens the error dialog and closes this one, so nothing is read or written
                    // for a missing file.
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0,0);
                    return;
                }

                // read the contents of file
                String contents = FileUtils.read(this, fileNameToExport);


                // Writes the contents under the "Map Exports" folder with the typed name; an
                // exception here reaches the catch below.
                FileUtils.exportToDownloads(this, "Map Exports", fileName, contents);

                // DialogDone is shown only after the write returns without throwing.
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            } catch (Exception e){
                e.printStackTrace();
                // Any export failure is reported with a short message and the dialog stays open.
                Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initKeyboardHandler(){
        //define action to be taken when the keyboard activity completes
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Each guard drops a result the keyboard did not confirm or that lacks an
                    // extra, leaving the field unchanged.
                    if (result.getResultCode() != Activity.RESULT_OK) {return;}

                    Intent data = result.getData();
                    if (data == null) {return;}

                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid) {return;}

                    // The keyboard echoes back the view id that the IntentBuilder put in the
                    // launching intent; -1 means it is missing.
                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    if ( destinationResId< 0){return;}

                    EditText editText = findViewById(destinationResId);
                    if (editText == null) { return; }

                    String stringResult = data.getStringExtra("stringResult");
                    if (stringResult == null) { return; }

                    // Only the name field is accepted, and an empty result is ignored so the
                    // previous name stays.
                    if (destinationResId == R.id.nameEditText) {
                        if (!stringResult.isEmpty()) {
                            runOnUiThread(() -> editText.setText(stringResult));
                        }
                    }
                }

        );
    }
}
