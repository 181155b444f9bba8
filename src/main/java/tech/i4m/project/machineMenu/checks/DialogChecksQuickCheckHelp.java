/*
 * Quick check help, shown as a dialog whose arrows scroll the layout's scroll view and whose back
 * button closes it instantly.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksQuickCheckHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_quick_check_help);
		
		final ScrollView scrollView = findViewById(R.id.checksLoadcellsHelpScrollView);
		
		// The scroll view is looked up once, and both arrow listeners capture it, so each tap
		// moves that same view by 200 pixels.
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
