/*
 * Lets the user drive the door actuator by hand and watch its state. The stop, open, close and set
 * buttons each send one ECU command over UDP, and two further buttons open the reset-actuator and
 * calibrate-height dialogs. Each ECU update hides all door controls when bit 0x02 of eeFlags is
 * clear. When the bit is set, the update shows the motion state, the current product's target
 * height, the actual height and the sensor voltage.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.udp.UdpClient;

public class ChecksDoorActivity extends SettingsActivity {
    /**
     * Set when the end-of-page dialog opens and cleared in onResume, so a second tap cannot open
     * it twice.
     */
    private boolean scrollDialogFlag;

    @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checks_door);

            scrollDialogFlag = false;
            initInputs();
    }

    @Override
    protected void onResume () {
        super.onResume();

        scrollDialogFlag = false;   // Allow multiple scroll dialogs
    }

    private void initInputs () {

        // Scrolls down 200 px until the content bottom is in view, then opens the scroll dialog
        // once.
        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ScrollView scrollView = findViewById(R.id.scrollView);
            int scrollY = scrollView.getScrollY();
            int scrollViewHeight = scrollView.getHeight();
            int scrollViewBottom = scrollView.getChildAt(0).getBottom();
            if (scrollViewBottom <= scrollY + scrollViewHeight) {
                if (!scrollDialogFlag) {
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                scrollView.smoothScrollBy(0, 200);
            }
        });

        // Each door button sends a single command without changing any view. A failure only prints
        // a stack trace, and the screen shows the result only through later ECU updates.
        findViewById(R.id.stopDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorStop();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.openDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorOpen();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.closeDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorClose();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.setDoorBtn).setOnClickListener(v -> {
            try {
                String commandStr = EcuCommandGenerator.cmdDoorSet();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.resetActuatorBtn).setOnClickListener(v -> {
            // Reset and calibration run in separate dialog activities. This screen sends no
            // command for them.
            Intent intent = new Intent(getApplicationContext(), DialogResetDoorActuator.class);
            startActivity(intent);
        });

        findViewById(R.id.calDoorSensorBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogCalDoorHeight.class);
            startActivity(intent);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogChecksDoorHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    }

    @Override
        public void onEcuSettingsDataUpdated (EcuSettingsData ecuSettingsData){
            runOnUiThread(() -> {
                DecimalFormat formatter;

                EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

                // Check to see if actuator is installed
                int eeFlags = (int) ecuMachineData.getEeFlags();
                // Bit 0x02 of eeFlags means an actuator is installed. When it is clear, the
                // controls are replaced with a not-installed message, and no other field is
                // refreshed.
                boolean actuatorInstalled = ((eeFlags & 0x02) != 0);
                if (!actuatorInstalled) {
                    findViewById(R.id.doorChecksLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.actuatorNotInstalledTextView).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.doorChecksLinearLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.actuatorNotInstalledTextView).setVisibility(View.GONE);

                    // Door state (opening, closing, stopped)
                    int flags = (int) ecuMachineData.getCpuToWifiFlags();
                    // Bit 0x02 means opening and bit 0x04 means closing. Opening wins if both bits
                    // are set, and "Stopped" shows when neither is.
                    boolean doorOpening = ((flags & 0x02) != 0);
                    boolean doorClosing = ((flags & 0x04) != 0);
                    String doorStateStr = "Stopped";
                    if (doorOpening) {
                        doorStateStr = "Opening";
                    } else if (doorClosing) {
                        doorStateStr = "Closing";
                    }
                    ((TextView) findViewById(R.id.checksDoorState)).setText(doorStateStr);

                    // Gate height target
                    EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();
                    List<EcuProduct> ecuProducts = ecuProductData.getProducts();
                    // productPointer indexes the product list directly, so it must lie within 0 to
                    // size - 1 for the get below.
                    int productPointer = (int) ecuProductData.getProductPointer();
                    EcuProduct currentProduct = ecuProducts.get(productPointer);
                    int targetDoorHeightVal = (int) currentProduct.getDoorHeightMm();
                    ((TextView) findViewById(R.id.checksDoorTargetHeight)).setText(String.format(Locale.US,"%d", targetDoorHeightVal));

                    // Gate height actual
                    int actualHeightVal = (int) ecuMachineData.getActualDoorHeightMm();
                    ((TextView) findViewById(R.id.checksDoorActualHeight)).setText(String.format(Locale.US,"%d", actualHeightVal));

                    // Door sensor output
                    formatter = new DecimalFormat("0.00");
                    // Converts millivolts to volts, and the 1.0 factor forces double arithmetic.
                    // For example, 2340 mV shows as "2.34".
                    double doorSensorVal = 1.0 * ecuMachineData.getDoorSensorMv() * 0.001;
                    ((TextView) findViewById(R.id.checksDoorSensorOutput)).setText(formatter.format(doorSensorVal));
                }
            });
    }
}
