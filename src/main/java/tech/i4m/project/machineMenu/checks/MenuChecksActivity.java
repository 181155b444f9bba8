/*
 * Menu for the full set of checks: each of five buttons starts its own check screen as a new
 * activity above this menu, and back finishes the menu. Nothing is kept between taps, so each
 * press builds and starts a fresh intent.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class MenuChecksActivity extends BaseActivity {

    @Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_checks);
        
        findViewById(R.id.beltBtn).setOnClickListener(
				(view) -> {
			        // The intent is built from the application context but started from this
			        // activity, so the check screen opens in the current task and going back from
			        // it returns here.
			        Intent intent = new Intent(getApplicationContext(), ChecksBeltActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.doorBtn).setOnClickListener(
				(view) -> {
					Intent intent = new Intent(getApplicationContext(), ChecksDoorActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.loadcellsBtn).setOnClickListener(
				(view) -> {
					Intent intent = new Intent(getApplicationContext(), ChecksLoadcellsActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.gpsBtn).setOnClickListener(
				(view) -> {
					Intent intent = new Intent(getApplicationContext(), ChecksGpsActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.systemBtn).setOnClickListener(
				(view) -> {
					Intent intent = new Intent(getApplicationContext(), ChecksSystemActivity.class);
					startActivity(intent);
		    	});
        
        findViewById(R.id.backBtn).setOnClickListener(
				(view) -> finish());
	}
}
