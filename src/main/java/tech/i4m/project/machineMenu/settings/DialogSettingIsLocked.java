/*
 * Informational dialog telling the user that a setting cannot be changed. Its only control is a
 * back button, which closes the dialog with no result and no transition.
 */
package tech.i4m.project.machineMenu.settings;

import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogSettingIsLocked extends BaseActivity {


    //----------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        // Only the back button in this layout is given a listener.
        setContentView(R.layout.dialog_setting_is_locked);

        //prepare the back-button
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }


}
