/*
 * GPS help dialog: its arrow buttons scroll the help text in fixed steps, and its back button
 * closes it with no animation.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksGpsHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_gps_help);
		
		final ScrollView scrollView = findViewById(R.id.checksGpsHelpScrollView);
		
		// Up scrolls by minus 200 pixels and down by plus 200, so one press of each returns the
		// page to where it started.
		findViewById(R.id.scrollViewArrowUp).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, -200));
		
		findViewById(R.id.scrollViewArrowDown).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, 200));
		
		findViewById(R.id.backBtn).setOnClickListener(
				(view) -> {
					finish();
		    		overridePendingTransition(0, 0);
		    	});
	}
}
