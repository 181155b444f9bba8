/*
 * System checks help shown as a dialog, with up and down arrows for its scroll view and a back
 * button that leaves without animation.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksSystemHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_system_help);
		
		final ScrollView scrollView = findViewById(R.id.checksSystemHelpScrollView);
		
		findViewById(R.id.scrollViewArrowUp).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, -200));
		
		findViewById(R.id.scrollViewArrowDown).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, 200));
		
		findViewById(R.id.backBtn).setOnClickListener(
				(view) -> {
					// finish is followed by overridePendingTransition(0, 0), which removes the
					// closing animation for this dialog.
					finish();
		    		overridePendingTransition(0, 0);
		    	});
	}
}
