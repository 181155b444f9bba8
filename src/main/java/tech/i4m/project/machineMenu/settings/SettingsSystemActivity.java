/*
 * Shows the system settings page, whose Wi-Fi name field is filled from the ECU network name on
 * each settings update until the user picks a name in DialogSelectWifiName. The picked name comes
 * back through an activity result launcher and is checked before it is written to the field.
 * Writing it also stops later ECU updates from overwriting it. Other buttons open the reset and
 * help dialogs, page the scroll view or close the screen.
 */
package tech.i4m.project.machineMenu.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;

public class SettingsSystemActivity extends SettingsActivity {

	private boolean logging = false;
	private boolean scrollDialogFlag;
	/**
	 * True from onCreate. It is set false once a name is chosen and is not set true again in this
	 * activity, so later ECU updates leave the field alone.
	 */
	private boolean refreshNetworkName;
	private ActivityResultLauncher<Intent> myActivityResultLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_system);
		scrollDialogFlag = false;
		refreshNetworkName = true;
		// The launcher is registered in onCreate because registerForActivityResult must be called
		// before the activity starts, and the Wi-Fi field's click handler in initInputs uses it.
		initWifiNameResultHandler();
		initInputs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollDialogFlag = false;
	}

	private void initWifiNameResultHandler() {
		myActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {

				// The result is dropped unless it is RESULT_OK with data, a true dataIsValid extra
				// and a non-null stringResult extra; a missing dataIsValid counts as false.
				if (result.getResultCode() != Activity.RESULT_OK) return;
				Intent data = result.getData();
				if (data == null) return;

				boolean dataIsValid = data.getBooleanExtra("dataIsValid", false);
				if (!dataIsValid) return;
				String stringResult = data.getStringExtra("stringResult");
				if (stringResult == null) return;

				showSelectedWifiName(stringResult);

			});
	}

	private void showSelectedWifiName(String stringResult) {
		try {
			// An empty name is ignored, leaving both the field and refreshNetworkName as they
			// were.
			if (stringResult.isEmpty()) return;

			// keep the entered name from being overwritten by ecu updates
			refreshNetworkName = false;
			TextView wifiNameTextInput = findViewById(R.id.wifiNameTextInput);
			wifiNameTextInput.setText(stringResult);

		} catch (Exception e) {
			if (logging) Log.d("console", "exception at showSelectedWifiName", e);
		}
	}

	private void initInputs() {

		// page
		findViewById(R.id.pageBtn).setOnClickListener(v -> {
			ScrollView scrollView = findViewById(R.id.scrollView);
			// The same end-of-content test as the spreader page: open the page dialog once when
			// the bottom is visible, otherwise scroll down 200 px.
			if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
				if (!scrollDialogFlag) {
					scrollDialogFlag = true;
					Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
					startActivity(intent);
				}
			} else {
				scrollView.smoothScrollBy(0, 200);
			}
		});

		// wifi name
		findViewById(R.id.wifiNameTextInputContainer).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogSelectWifiName.class);
			myActivityResultLauncher.launch(intent);
		});

		// factory setup
		findViewById(R.id.loadFactorySetupBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogResetToFactory.class);
			startActivity(intent);
		});

		// reset all
		findViewById(R.id.resetAllBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogResetAll.class);
			startActivity(intent);
		});

		// help
		findViewById(R.id.helpBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogSettingsSystemHelp.class);
			startActivity(intent);
		});

		// back
		findViewById(R.id.backBtn).setOnClickListener(v -> finish());
	}

	@Override
	public void onEcuSettingsDataUpdated(
			EcuSettingsData ecuSettingsData
	) {
		runOnUiThread(() -> {

			// ecu machine data
			EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
			if (refreshNetworkName) {
				String networkName = ecuMachineData.getNetworkName();
				TextView wifiNameTextInput = findViewById(R.id.wifiNameTextInput);
				wifiNameTextInput.setText(networkName);
			}

		});
	}

}
