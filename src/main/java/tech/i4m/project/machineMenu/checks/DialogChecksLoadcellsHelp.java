/*
 * Load cell help dialog with arrow buttons that scroll its help text and a back button that closes
 * it without a transition.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksLoadcellsHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, which is when the dialog window style takes
		// effect.
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_loadcells_help);
		
		final ScrollView scrollView = findViewById(R.id.checksLoadcellsHelpScrollView);
		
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
