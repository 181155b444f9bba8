/*
 * Shows a dialog-themed screen whose scroll view moves 200 pixels up or down on each arrow tap,
 * and closes with no exit animation when the back button is pressed.
 */
package tech.i4m.project.machineMenu.counters;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogHopperKgOnPhone extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before the window and views are
        // created.
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hopper_kg_on_phone);

        ScrollView scrollView = findViewById(R.id.kgOnPhoneScrollView);

        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> scrollView.smoothScrollBy(0, -200));
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> scrollView.smoothScrollBy(0, 200));

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            // Passing 0 for both animations suppresses the closing transition.
            overridePendingTransition(0, 0);
        });
    }
}
