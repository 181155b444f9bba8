/*
 * Dialog-styled screen that drives the door and belt during a cleanout by sending one command per
 * tap to the ECU over UDP. Each button builds a command string with EcuCommandGenerator and hands
 * it to UdpClient.send. The door buttons send stop, open or close. The belt buttons pass a speed
 * of 0, 40 or 100 to setMotorSpeed. Any exit that reaches onStop sends speed 0, so the belt does
 * not keep running after the dialog is hidden.
 */
package tech.i4m.project.machineMenu.cleanout;

import android.os.Bundle;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

public class DialogCleanout extends SettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created with the dialog style
        // rather than the default activity theme.
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cleanout);
        initInputs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs whether the user taps Done or the screen is simply covered or left, so the
        // stop does not depend on the Done button.
        setMotorSpeed(0);
    }

    private void initInputs() {

        findViewById(R.id.stopDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorStop();
                UdpClient.send(commandStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        findViewById(R.id.stopDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorStop();
                UdpClient.send(commandStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        findViewById(R.id.openDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorOpen();
                UdpClient.send(commandStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        findViewById(R.id.closeDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorClose();
                UdpClient.send(commandStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        });




        // All three belt buttons go through setMotorSpeed and its manual valve command: 0 stops
        // the belt, and 40 and 100 are the slow and fast levels.
        findViewById(R.id.stopBeltBtn).setOnClickListener(v -> setMotorSpeed(0));
        findViewById(R.id.beltSlowBtn).setOnClickListener(v -> setMotorSpeed(40));
        findViewById(R.id.beltFastBtn).setOnClickListener(v -> setMotorSpeed(100));

        findViewById(R.id.doneBtn).setOnClickListener(v -> {
            finish();
            // Passing 0, 0 removes the closing animation, so the dialog disappears at once.
            overridePendingTransition(0, 0);
        });

    }

    /**
     * Any failure, whether building the command or sending it, is only printed to the log, so a
     * failed tap leaves no visible sign on screen.
     */
    private void setMotorSpeed(int motorSpeed){
        try{
            String commandStr = EcuCommandGenerator.cmdSetManualValveCommand(motorSpeed);
            UdpClient.send(commandStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
        });
    }
}
