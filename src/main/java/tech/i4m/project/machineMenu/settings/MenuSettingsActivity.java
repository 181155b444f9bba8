/*
 * Entry menu for the machine settings. Each of five buttons starts its own settings screen:
 * spreader, overlap, belt motor, loadcells and system. The back button closes the menu.
 * Sub-screens are started without finishing this activity, so leaving any of them returns here.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class MenuSettingsActivity extends BaseActivity {

    //----------------------------------------------------------
    //this is where the activity first starts
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // No setTheme call comes before this, so unlike the dialogs it keeps the theme it is
        // launched with.
        super.onCreate(savedInstanceState);

        //fix the layout
        setContentView(R.layout.activity_menu_settings);

        //prepare the different buttons
        findViewById(R.id.spreaderBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SettingsSpreaderActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.overlapBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SettingsOverlapActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.hydraulicsBtn).setOnClickListener(v -> {
            // The hydraulics button opens the belt-motor settings screen; the button id and the
            // activity it starts use different names.
            Intent intent = new Intent(getApplicationContext(), SettingsBeltMotorActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.loadcellsBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SettingsLoadcellsActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.systemBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SettingsSystemActivity.class);
            // No result is expected back from any sub-screen, so startActivity is used rather than
            // a result launcher.
            startActivity(intent);
        });

        //prepare the back-button
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

    }

}
