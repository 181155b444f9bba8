/*
 * Dialog-styled activity shown while the controller reports busy. OK returns RESULT_OK with
 * "shutup" false, so ComsActivity reopens a dialog after its delay if the server is still not
 * connected. While resumed it listens to the UDP server and closes itself once the status becomes
 * CONNECTED or DISCONNECTED.
 */
package tech.i4m.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;

import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.udp.UdpServerStatusEventListener;

public class DialogComsBusy extends BaseActivity implements UdpServerStatusEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        this.setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_coms_busy);

        final Button okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(v -> {
            final Intent data = new Intent();
            data.putExtra("shutup", false);
            setResult(Activity.RESULT_OK, data);
            finish();
            // Passing zero to overridePendingTransition after finish removes the close animation.
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.setStatusListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeStatusListener(this);
    }

    @Override
    public void onUdpServerStatusUpdated(final @NonNull UdpServerStatus serverStatus) {
        switch (serverStatus) {
            case CONNECTED:
            case DISCONNECTED:
                // Finishing without setResult yields RESULT_CANCELED, so the caller schedules a
                // delayed relaunch that picks the dialog for the new status.
                finish();
                overridePendingTransition(0, 0);
                break;
            case CONTROLLER_BUSY:
            default:
                //do nothing
        }
    }
}
