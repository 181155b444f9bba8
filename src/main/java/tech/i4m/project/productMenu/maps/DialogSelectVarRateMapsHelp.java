/*
 * Help page for selecting variable rate maps. The arrow buttons move the text 200 pixels per tap,
 * up or down, and Back closes the page without animation.
 */
package tech.i4m.project.productMenu.maps;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogSelectVarRateMapsHelp extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_var_rate_maps_help);

        // user scroll up
        final ScrollView scrollView = findViewById(R.id.selectVariableRateMapsHelpScrollView);
        // -200 scrolls up and 200 scrolls down; taps past either end of the content do not move it
        // further.
        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> scrollView.smoothScrollBy(0,-200));

        // user scroll down
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> scrollView.smoothScrollBy(0, 200));

        // Back Button
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            // Closes the page with no transition animation, matching the other dialogs.
            finish();
            overridePendingTransition(0,0);
        });
    }
}
