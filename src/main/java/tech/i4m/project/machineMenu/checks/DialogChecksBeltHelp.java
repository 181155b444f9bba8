/*
 * Dialog-styled help text for the belt checks; each arrow press scrolls it 200 pixels up or down,
 * and back closes it without an animation.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksBeltHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the dialog theme applies to the window.
        setTheme(R.style.DialogActivityTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checks_belt_help);

        ScrollView scrollView = findViewById(R.id.checksBeltHelpScrollView);

        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> {
            scrollView.smoothScrollBy(0, -200);
        });

        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> {
            scrollView.smoothScrollBy(0, 200);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
