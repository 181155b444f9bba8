/*
 * Shows a full-screen help dialog for the belt options. Arrow buttons scroll its text, and a back
 * button closes it.
 */
package tech.i4m.project.machineMenu.settings;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogBeltOptionsHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the dialog style applies when the window is
        // created.
        setTheme(R.style.DialogActivityTheme);  // full screen dialog
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_belt_options_help);


        // init the scroll view with arrow buttons
        ScrollView scrollView = findViewById(R.id.beltSizesHelpScrollView);
        findViewById(R.id.scrollViewArrowUp).setOnClickListener(view -> {
            // Each arrow press scrolls 200 pixels with animation: negative moves up, positive
            // moves down.
            scrollView.smoothScrollBy(0, -200);
        });
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(view -> {
            scrollView.smoothScrollBy(0, 200);
        });


        /**
         * Back Button - Closes this dialog
         */
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            // Passing 0, 0 removes the closing animation, so the dialog disappears at once.
            overridePendingTransition(0, 0);
        });


    }// END onCreate


}
