/*
 * Confirmation dialog for reinitialising the ECU's EEPROM. The reset button builds the
 * init-new-EEPROM command, sends it through UdpClient and then opens DialogDone; cancel closes
 * without sending. Any exception from building or sending is caught, so the done screen still
 * appears when the send fails.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.udp.UdpClient;

public class DialogResetAll extends BaseActivity {

    //variables
    private boolean logging = false;

    //----------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_all);

        //prepare the reset-button
        findViewById(R.id.resetBtn).setOnClickListener(v -> {

            //init the eeprom
            try {

                //create the command string
                String commandStr = EcuCommandGenerator.cmdInitNewEeprom();

                //send the command
                UdpClient.send(commandStr);

            } catch (Exception e) {
                // logging is false and nothing here changes it, so failures are dropped without a
                // trace.
                if (logging)
                    Log.d("console", "exception", e);
            }

            //activate the next menu
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            // This runs after the try/catch, so it is reached on both success and failure of the
            // send.
            startActivity(intent);
            finish();
            // Passing no animations matches the cancel path, so both exits look the same.
            overridePendingTransition(0, 0);

        });

        //prepare the cancel-button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }


}
