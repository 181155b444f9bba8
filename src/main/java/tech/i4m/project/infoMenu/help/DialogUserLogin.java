/*
 * Lets the user view, edit, save or clear a stored username and password in a dialog. Both fields
 * are filled from PersistenceManager when the dialog opens. Tapping a field starts the QWERTY
 * keyboard screen for it, and one shared result handler writes the returned text into whichever
 * field the result names. Save writes both field values back and delete writes empty strings.
 * Either one then opens DialogDone and closes this dialog, while cancel closes it without storing
 * anything.
 */
package tech.i4m.project.infoMenu.help;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.utils.PersistenceManager;

public class DialogUserLogin extends BaseActivity {

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_login);

        // The launcher is registered in onCreate because AndroidX requires registration before the
        // activity starts. The field click listeners set up next rely on it being assigned.
        initKeyboardHandler();

        initInputs();
    }

    private void initKeyboardHandler() {
        myActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // validate that we have some data
                    if (result.getResultCode() != RESULT_OK) {
                        return;
                    }
                    Intent data = result.getData();
                    if (data == null) return;

                    // validate the data
                    boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
                    if (!dataIsValid) return;

                    // get the destination resId
                    int destinationResId = data.getIntExtra("destinationResId", -1);
                    if (destinationResId < 0) return;

                    // get the destination widget using the destination resId
                    EditText editText = findViewById(destinationResId);
                    if (editText == null) return;

                    // get the string result from the returned intent
                    String stringResult = data.getStringExtra("stringResult");

                    // update the editText widget
                    editText.setText(stringResult);
                });
    }

    private void initInputs() {

        // set the userEditText string from the stored username
        final EditText userEditText = findViewById(R.id.userEditText);
        final String storedUsername = PersistenceManager.getUsername(this);
        userEditText.setText(storedUsername);

        // user text field
        userEditText.setOnClickListener(view -> {
            String userEditTextInput = String.valueOf(userEditText.getText());
            // The current text is passed to the keyboard builder along with this field's id. The
            // result handler later uses that id to route the reply back to this field.
            Intent intent = new KeyboardQwerty.IntentBuilder(userEditTextInput)
                    .destinationResId(R.id.userEditText)
                    .build(this);
            myActivityResultLauncher.launch(intent);
        });

        // set the passwordEditText string from the stored password
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        final String storedPassword = PersistenceManager.getPassword(this);
        passwordEditText.setText(storedPassword);

        // password text field
        passwordEditText.setOnClickListener(view -> {
            String passwordTextInput = String.valueOf(passwordEditText.getText());
            Intent intent = new KeyboardQwerty.IntentBuilder(passwordTextInput)
                    .destinationResId(R.id.passwordEditText)
                    .inputTypePassword(true)
                    .build(this);
            myActivityResultLauncher.launch(intent);
        });

        // save button
        findViewById(R.id.saveBtn).setOnClickListener(view -> {
            // Whatever the fields hold now is stored, including text returned from the keyboard.
            // Nothing is written before this button is pressed.
            storeUserDetails();
            // launch done dialog
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            // This dialog finishes right after starting DialogDone, so leaving the confirmation
            // does not return here.
            finish();
            overridePendingTransition(0, 0);
        });

        // delete button
        findViewById(R.id.deleteBtn).setOnClickListener(view -> {
            // Both stored values are overwritten with empty strings rather than removed.
            clearUserDetails();
            // launch done dialog
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });

        // cancel button
        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            // Cancel discards any edits, since nothing is stored until save is pressed.
            finish();
            overridePendingTransition(0, 0);
        });
    }

    /**
     * Store the user details in the Persistence Manager.
     */
    private void storeUserDetails() {

        // get the user from EditText
        final EditText userEditText = findViewById(R.id.userEditText);
        String user = String.valueOf(userEditText.getText());
        PersistenceManager.putUsername(this, user);

        // get the password from EditText
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        String password = String.valueOf(passwordEditText.getText());
        PersistenceManager.putPassword(this, password);
    }


    private void clearUserDetails() {
        String emptyString = "";
        PersistenceManager.putUsername(this, emptyString);
        PersistenceManager.putPassword(this, emptyString);
    }
}
