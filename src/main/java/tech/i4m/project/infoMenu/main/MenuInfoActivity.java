/*
 * Loads the info menu layout and gives each of its four buttons a click listener: Back finishes
 * this activity, and the other three start another activity by explicit class.
 */
package tech.i4m.project.infoMenu.main;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.AboutActivity;
import tech.i4m.project.infoMenu.help.DialogUserLogin;
import tech.i4m.project.infoMenu.help.FactoryHelpActivity;

/**
 * Info menu screen. Each button either closes this screen or opens another screen on top of it,
 * so Back on those screens returns here.
 */
public class MenuInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_info);


        /**
         * Back Button - closes this menu
         */
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            // finish() returns to whatever activity started this menu.
            finish();
        });


        /**
         * About Button - opens the about page
         */
        findViewById(R.id.aboutBtn).setOnClickListener(view -> {
            // The application context only names the component; startActivity is called on this
            // activity, so the new screen joins this task and Back returns here.
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        });

        /**
         * Factory Help Button - opens the factory help page
         */
        findViewById(R.id.factoryHelpBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), FactoryHelpActivity.class);
            startActivity(intent);
        });

        /**
         * User Button - opens the maps-server login dialog
         */
        findViewById(R.id.userBtn).setOnClickListener(view -> {
            // DialogUserLogin is started as an activity rather than shown as a Dialog, so it has
            // its own lifecycle and its own Back handling.
            Intent intent = new Intent(getApplicationContext(), DialogUserLogin.class);
            startActivity(intent);
        });
    }


}
