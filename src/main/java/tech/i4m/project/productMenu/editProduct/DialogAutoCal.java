/*
 * Asks whether automatic calibration should be used for the product and saves the answer as the
 * productAutoCalOn preference. It then moves on to the sample size settings or the done dialog.
 * ECU settings updates choose which of two layouts is visible, based on bit 0 of the flags word.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;

public class DialogAutoCal extends SettingsActivity {

	private boolean logging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog theme is set before super.onCreate so it applies when the window is created.
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auto_cal);

		findViewById(R.id.autoCalInfoBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogAutoCalInfo.class);
			startActivity(intent);
		});

		// yes button
		findViewById(R.id.yesBtn).setOnClickListener(v -> {
			setAutoCal(true);
			Intent intent = new Intent(getApplicationContext(), DialogAutoCalSettings.class);
			startActivity(intent);
			finish();
		});

		// no button
		findViewById(R.id.noBtn).setOnClickListener(v -> {
			setAutoCal(false);
			Intent intent = new Intent(getApplicationContext(), DialogDone.class);
			startActivity(intent);
			finish();
		});

		// no loadcells ok.
		findViewById(R.id.noLoadcellsOkBtn).setOnClickListener(v -> {
			// Stores false and closes with no transition animation, without opening another
			// dialog.
			setAutoCal(false);
			finish();
			overridePendingTransition(0, 0);
		});

	}

	void setAutoCal(
			boolean setting
	) {
		try {
			SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("productAutoCalOn", setting);
			// apply writes the preference in the background; failures are caught and are only
			// logged when logging is true.
			editor.apply();
		} catch (Exception e) {
			if (logging) Log.d("console", "exception at setAutoCal", e);
		}
	}

	@Override
	public void onEcuSettingsDataUpdated(
			EcuSettingsData ecuSettingsData
	) {
		runOnUiThread(() -> {

			// ecu machine data
			EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

			// check for loadcells
			int flags = ecuMachineData.getEeFlags();
			// Flags with bit 0 clear, such as 6, show the no-loadcells layout; odd values such as
			// 7 show the has-loadcells layout.
			boolean loadcellsEnabled = (flags & (1)) != 0;
			if (!loadcellsEnabled) {
				findViewById(R.id.hasLoadcellsLinearLayout).setVisibility(View.GONE);
				findViewById(R.id.noLoadcellsLinearLayout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.hasLoadcellsLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.noLoadcellsLinearLayout).setVisibility(View.GONE);
			}

		});
	}

}
