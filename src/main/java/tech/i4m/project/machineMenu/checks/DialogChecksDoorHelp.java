/*
 * Door help shown as a dialog, with up and down arrows that scroll the text and a back button that
 * closes it.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogChecksDoorHelp extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checks_door_help);
		
		final ScrollView scrollView = findViewById(R.id.checksDoorHelpScrollView);
		
		findViewById(R.id.scrollViewArrowUp).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, -200));
		
		findViewById(R.id.scrollViewArrowDown).setOnClickListener(
				(view) -> scrollView.smoothScrollBy(0, 200));
		
		findViewById(R.id.backBtn).setOnClickListener(
				(view) -> {
					// The dialog is finished first and its exit animation is then set to none, so
					// it disappears instantly instead of sliding away.
					finish();
		    		overridePendingTransition(0, 0);
		    	});
	}
}
