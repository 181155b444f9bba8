/*
 * Shows a scrollable help dialog for the auto-calibration settings. Its arrow buttons scroll it
 * 200 px per tap, and its OK button closes it without a transition animation.
 */
package tech.i4m.project.productMenu.editProduct;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogAutoCalSettingsHelp extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auto_cal_settings_help);

		// scroll arrows
		ScrollView scrollView = findViewById(R.id.autoCalSettingsHelpScrollView);
		// A negative distance scrolls up, and the scroll view stops at its top or bottom edge.
		findViewById(R.id.scrollViewArrowUp).setOnClickListener(v -> scrollView.smoothScrollBy(0, -200));
		findViewById(R.id.scrollViewArrowDown).setOnClickListener(v -> scrollView.smoothScrollBy(0, 200));

		// ok button
		findViewById(R.id.okBtn).setOnClickListener(v -> {
			finish();
			overridePendingTransition(0, 0);
		});

	}

}
