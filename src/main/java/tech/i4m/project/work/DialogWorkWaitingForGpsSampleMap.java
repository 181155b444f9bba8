/*
 * Dialog-style screen that waits for a usable GPS fix before variable-rate work with a sample map
 * starts. While resumed, it hands its UDP receive handler and itself to the shared UdpServer, and
 * each ECU work data update comes back through onEcuWorkDataUpdated. The first connected, valid,
 * non-zero fix launches WorkVariableRateActivity with that position and finishes the dialog.
 * Cancel just closes it, and the demo button opens WorkDemoVariableRateActivity with no fix at
 * all.
 */
package tech.i4m.project.work;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mGpsReading;
import tech.i4m.project.ComsActivity;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuWorkData;
import tech.i4m.project.ecu.EcuWorkDataObserver;
import tech.i4m.project.udp.UdpRxHandlerWork;
import tech.i4m.project.udp.UdpServer;

public class DialogWorkWaitingForGpsSampleMap extends ComsActivity implements EcuWorkDataObserver {
    private final UdpRxHandlerWork udpRxHandler = new UdpRxHandlerWork();

    /**
     * This is shared between the button handlers and the GPS callback so that only the first of
     * them leaves the dialog. It is volatile because updates may come from a thread other than the
     * UI thread.
     */
    private volatile boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_work_waiting_for_gps_sample_map);
        // Observing starts here, but updates only flow while the handler is registered with
        // UdpServer in onResume.
        udpRxHandler.addObserver(this);

        Button cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(v -> {
            done = true;
            finish();
            overridePendingTransition(0, 0);
        });

        Button startDemoModeButton = findViewById(R.id.demoBtn);
        startDemoModeButton.setOnClickListener(v -> {
            done = true;
            showLoading();

            Intent intent = new Intent(getApplicationContext(), WorkDemoVariableRateActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UdpServer udpServer = UdpServer.getInstance();
        // Registration is undone in onPause, so a paused dialog cannot launch the work screen.
        udpServer.setRxHandler(udpRxHandler);
        udpServer.setStatusListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeRxHandler(udpRxHandler);
        udpServer.removeStatusListener(this);
    }

    @Override
    public void onEcuWorkDataUpdated(EcuWorkData ecuWorkData) {
        final I4mGpsReading gpsReading = ecuWorkData.getGpsReading();
        final I4mGeoCoordinate coordinate = gpsReading.getCoordinate();
        final double lat = coordinate.getLatitude();
        final double lon = coordinate.getLongitude();
        final boolean gpsConnected = ecuWorkData.isGpsConnected();
        final boolean gpsValid = ecuWorkData.isGpsValid();

        // The position 0,0 is treated as unset. A reading of lat 51.2 and lon 0 still passes,
        // because only one of the two needs to be non-zero.
        if (gpsConnected && gpsValid && (lat != 0 || lon != 0) && !done) {
            done = true;
            showLoading();

            Intent intent = new Intent(getApplicationContext(), WorkVariableRateActivity.class);
            // The accepted latitude and longitude travel as double extras named "lat" and "lon".
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void showLoading() {
        // The view is touched on the UI thread, because the caller may be the data callback.
        runOnUiThread(() -> {
            TextView extraInfo = findViewById(R.id.extraInfoTextView);
            extraInfo.setText("Loading");
        });
    }
}
