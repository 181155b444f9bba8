/*
 * Belt spreading help shown as a dialog, scrolled in fixed steps by two arrow buttons and closed
 * by a back button.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksBeltSpreadingHelp extends BaseActivity {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog theme must be in place before super.onCreate and setContentView, or the
		// screen would be built with the default theme.
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_belt_spreading_help);
		
		final ScrollView scrollView = findViewById(R.id.checksBeltSpreadingHelpScrollView);
		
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
