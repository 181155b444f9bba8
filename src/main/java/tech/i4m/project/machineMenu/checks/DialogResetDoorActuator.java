/*
 * Door actuator reset instructions shown as a dialog with a scroll view that arrow buttons step up
 * and down, and a back button to close it.
 */
package tech.i4m.project.machineMenu.checks;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogResetDoorActuator extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reset_door_actuator);
		
		// The arrow listeners below capture this view and each scrolls it 200 pixels per tap.
		final ScrollView scrollView = findViewById(R.id.beltSizesHelpScrollView);
		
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
