/*
 * Help dialog for the system settings. It shows scrollable help text that arrow buttons move up or
 * down by 200 pixels, and a back button that closes the dialog. No data is read or sent.
 */
package tech.i4m.project.machineMenu.settings;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogSettingsSystemHelp extends BaseActivity {


    //----------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings_system_help);


        //now prepare the arrows, used to pan the scrollview up/down
        ScrollView scrollView = findViewById(R.id.settingsSystemHelpScrollView);

        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> {
            // A negative vertical offset scrolls toward the top, where ScrollView stops the
            // movement.
            int scrollAmount = -200;
            scrollView.smoothScrollBy(0, scrollAmount);
        });
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> {
            int scrollAmount = 200;
            scrollView.smoothScrollBy(0, scrollAmount);
        });

        //prepare the back-button
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            // The dialog closes with no transition animation.
            finish();
            overridePendingTransition(0, 0);
        });

    }


}
