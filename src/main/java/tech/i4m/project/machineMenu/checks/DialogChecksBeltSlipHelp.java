/*
 * A dialog-styled belt slip help screen whose arrow buttons scroll its text and whose back button
 * closes it without animation.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksBeltSlipHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_belt_slip_help);
		
		final ScrollView scrollView = findViewById(R.id.checksBeltSlipHelpScrollView);
		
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
