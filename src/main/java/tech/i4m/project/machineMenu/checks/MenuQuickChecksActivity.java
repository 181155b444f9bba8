/*
 * Lets the user choose between the quick check screen and the full checks menu, both opened as new
 * activities above this one, while back finishes it.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class MenuQuickChecksActivity extends BaseActivity {

    @Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_quick_checks);
        
        findViewById(R.id.quickChecksBtn).setOnClickListener(
				(view) -> {
			        Intent intent = new Intent(getApplicationContext(), ChecksQuickCheckActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.fullChecksBtn).setOnClickListener(
				(view) -> {
			        // Full checks goes to MenuChecksActivity rather than straight to a check
			        // screen, so the user picks a specific check there.
			        Intent intent = new Intent(getApplicationContext(), MenuChecksActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.backBtn).setOnClickListener(
				(view) -> finish());
	}
}
