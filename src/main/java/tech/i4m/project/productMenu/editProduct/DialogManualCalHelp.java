/*
 * Help dialog opened from the help button of each calibration step; the arrow buttons scroll its
 * text by 200 pixels per tap, and OK closes it with no animation.
 */
package tech.i4m.project.productMenu.editProduct;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogManualCalHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_help);
        ScrollView scrollView = findViewById(R.id.manualCalHelpScrollView);

        // A negative dy scrolls toward the top; the down arrow uses the same 200-pixel step.
        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> scrollView.smoothScrollBy(0, -200));
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> scrollView.smoothScrollBy(0, 200));
        findViewById(R.id.okBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
