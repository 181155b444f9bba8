/*
 * Shows the spreader settings page, where two buttons send toggle commands to the ECU over UDP and
 * show a tick or cross for each setting. The icons change only in onEcuSettingsDataUpdated, which
 * reads bits of the ECU flags word. A tap therefore shows its effect only after the next settings
 * update arrives. Other buttons open dialogs, page the scroll view or close the screen.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ScrollView;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.udp.UdpClient;

public class SettingsSpreaderActivity extends SettingsActivity {

	private boolean logging = false;
	/**
	 * Set when the end-of-page dialog is opened, so repeated taps at the bottom open it only once;
	 * onResume clears it again.
	 */
	private boolean scrollDialogFlag;
	private boolean beltSlipEnabled;
	private boolean actuatorInstalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_spreader);
		scrollDialogFlag = false;
		beltSlipEnabled = true;
		actuatorInstalled = true;
		initInputs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollDialogFlag = false;
	}

	private void initInputs() {

		// page
		findViewById(R.id.pageBtn).setOnClickListener(v -> {
			ScrollView scrollView = findViewById(R.id.scrollView);
			// The end is reached when the content's bottom is within the visible area. For
			// example, child bottom 1000, height 600 and scrollY 400 give 1000 <= 1000, so the
			// dialog opens instead of scrolling another 200 px.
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

		// belt slip alerts
		findViewById(R.id.slipAlertBtn).setOnClickListener(v -> {
			try {
				String commandStr = EcuCommandGenerator.cmdToggleBeltSlipEnabled();
				// No local state changes here; the new value comes back through the flags in
				// onEcuSettingsDataUpdated. Send failures are caught and are only logged when
				// logging is true.
				UdpClient.send(commandStr);
			} catch (Exception e) {
				if (logging) Log.d("console", "exception", e);
			}
		});

		// door actuator
		findViewById(R.id.doorActuatorBtn).setOnClickListener(v -> {
			try {
				String commandStr = EcuCommandGenerator.cmdToggleActuatorInstalled();
				UdpClient.send(commandStr);
			} catch (Exception e) {
				if (logging) Log.d("console", "exception", e);
			}
		});

		// belt options
		findViewById(R.id.beltOptionsBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogBeltOptions.class);
			startActivity(intent);
		});

		// help
		findViewById(R.id.helpBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogSettingsSpreaderHelp.class);
			startActivity(intent);
		});

		// back
		findViewById(R.id.backBtn).setOnClickListener(v -> finish());
	}

	@Override
	public void onEcuSettingsDataUpdated(
			EcuSettingsData ecuSettingsData
	) {
		// Views are changed inside runOnUiThread so they are touched on the main thread, whichever
		// thread delivers the update.
		runOnUiThread(() -> {

			EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
			int flags = ecuMachineData.getEeFlags();

			// Bit 2 (value 4) sets the slip alert icon and bit 1 (value 2) sets the door actuator
			// icon. Flags 6 gives two ticks; flags 4 gives a tick for slip alerts and a cross for
			// the actuator.
			beltSlipEnabled = (flags & (1 << 2)) != 0;
			Button slipAlertBtn = findViewById(R.id.slipAlertBtn);
			if (beltSlipEnabled) {
				slipAlertBtn.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.resized_tick,
					0
				);
			} else {
				slipAlertBtn.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.resized_cross,
					0
				);
			}

			actuatorInstalled = (flags & (1 << 1)) != 0;
			Button doorActuatorBtn = findViewById(R.id.doorActuatorBtn);
			if (actuatorInstalled) {
				doorActuatorBtn.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.resized_tick,
					0
				);
			} else {
				doorActuatorBtn.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.resized_cross,
					0
				);
			}

		});
	}

}
