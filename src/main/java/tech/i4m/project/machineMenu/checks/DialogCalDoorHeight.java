/*
 * Dialog-styled screen that asks the ECU to calibrate the door sensor. The calibrate button builds
 * the command and sends it over UDP, then replaces this dialog with a done dialog; cancel just
 * closes it.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.udp.UdpClient;

public class DialogCalDoorHeight extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the window is built with the dialog style.
        setTheme(R.style.DialogActivityTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cal_door_height);

        findViewById(R.id.calBtn).setOnClickListener(v -> {
            try {
                String cmdStr =  EcuCommandGenerator.cmdCalDoorSensor();
                UdpClient.send(cmdStr);
            }
            catch (Exception e) {
                // A failure to build or send is only printed, and the done dialog still opens
                // below.
                e.printStackTrace();
            }

            // Show the 'done' dialog and finish this dialog.
            Intent newIntent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(newIntent);
            finish();
            // Turns off the closing animation so the switch to the done dialog does not animate.
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {

        // Nothing on this dialog depends on ECU data, so updates are ignored.
        runOnUiThread(() -> {

       });
    }

}
