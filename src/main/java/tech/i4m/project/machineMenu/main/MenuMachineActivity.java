/*
 * Shows the machine menu screen and wires its five buttons. The back button finishes this
 * activity. Each of the other four builds an explicit intent from the application context and
 * starts another screen on top of this one, without finishing it.
 */
package tech.i4m.project.machineMenu.main;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.machineMenu.checks.MenuQuickChecksActivity;
import tech.i4m.project.machineMenu.cleanout.DialogCleanout;
import tech.i4m.project.machineMenu.counters.CountersHectaresActivity;
import tech.i4m.project.machineMenu.settings.MenuSettingsActivity;

public class MenuMachineActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setting a listener throws.
        setContentView(R.layout.activity_menu_machine);


        /**
         * Back Button - closes this menu
         */
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });


        /**
         * Counters Button - opens the counters screen
         */
        findViewById(R.id.countersBtn).setOnClickListener(view -> {
            // No result is expected from these screens, so a plain startActivity is used instead
            // of a result launcher.
            Intent intent = new Intent(getApplicationContext(), CountersHectaresActivity.class);
            startActivity(intent);
        });

        /**
         * Cleanout Button - opens the cleanout dialog
         */
        findViewById(R.id.cleanoutBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogCleanout.class);
            startActivity(intent);
        });

        /**
         * Settings Button - opens the settings menu
         */
        findViewById(R.id.settingsBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), MenuSettingsActivity.class);
            startActivity(intent);
        });

        /**
         * Quick Checks Button - menu screen
         */
        findViewById(R.id.checksBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), MenuQuickChecksActivity.class);
            startActivity(intent);
        });
    }


}
