/*
 * Shows a scrollable belt motor help page in a dialog-styled screen, with arrow buttons that step
 * the page and a back button that closes it.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksBeltMotorHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is built.
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_belt_motor_help);
		
		final ScrollView scrollView = findViewById(R.id.checksBeltMotorHelpScrollView);
		
		// Each tap scrolls by a fixed 200 pixels, with negative meaning up, and smoothScrollBy
		// stops at the top or bottom of the content.
		findViewById(R.id.scrollViewArrowUp).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, -200));
		
		findViewById(R.id.scrollViewArrowDown).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, 200));
		
		findViewById(R.id.backBtn).setOnClickListener(
				(view) -> {
					finish();
		    		// Turning off the transition makes the dialog vanish at once, with no exit
		    		// animation.
		    		overridePendingTransition(0, 0);
		    	});
	}
}
