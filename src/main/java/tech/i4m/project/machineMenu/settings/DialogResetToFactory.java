/*
 * Confirmation dialog that asks the ECU to switch to its factory setup. The reset button builds
 * the reset-to-factory command, sends it through UdpClient and opens DialogDone; cancel closes
 * without sending. It extends AppCompatActivity directly rather than BaseActivity, so whatever
 * BaseActivity adds to the sibling dialogs does not apply here.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.udp.UdpClient;

public class DialogResetToFactory extends AppCompatActivity {

    //variables
    private boolean logging = false;

    //----------------------------------------------------------------------------
        //the activity gets started
        @Override
        protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);
        // The theme is set before super.onCreate and setContentView so it is in place when the
        // window and layout are created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_to_factory);

        //prepare the reset-button
        findViewById(R.id.resetBtn).setOnClickListener(v -> {

            //activate the factory setup on the machine
            try {

                //create the command string
                String commandStr = EcuCommandGenerator.cmdResetToFactorySetup();

                //send the command
                UdpClient.send(commandStr);

            } catch (Exception e) {
                // With logging off, an exception is swallowed silently, and the done screen below
                // still opens.
                if (logging)
                    Log.d("console", "exception", e);
            }

            //activate the next menu
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        });

        //prepare the cancel-button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }

}
