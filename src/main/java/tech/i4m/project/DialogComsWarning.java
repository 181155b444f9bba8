/*
 * Dialog-styled activity shown while the UDP server is disconnected. It offers a button that opens
 * the system Wi-Fi settings and a cancel button with two gestures. A tap returns RESULT_OK with
 * "shutup" false. Holding for 2.5 seconds hands off to DialogComsShutUp, and result forwarding
 * sends that dialog's answer to the original caller. While resumed it listens to the server and
 * finishes once the status becomes CONNECTED or CONTROLLER_BUSY.
 */
package tech.i4m.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.udp.UdpServerStatusEventListener;

public class DialogComsWarning extends BaseActivity implements UdpServerStatusEventListener {

    /**
     * Bound to the main looper, so the long-press callback runs on the UI thread.
     */
    final Handler tHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_coms_warning);

        final Button openWifiButton = this.findViewById(R.id.openWifiBtn);
        openWifiButton.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        findViewById(R.id.cancelBtn).setOnTouchListener((v, event) -> {
            // performClick is invoked for every touch event this listener receives, not only on
            // release.
            v.performClick();
            final int LONG_PRESS_MILLIS = 2500;
            checkTouchEvent(event, v, LONG_PRESS_MILLIS);
            // Returning true consumes the event, so the later UP or CANCEL events also reach this
            // listener.
            return true;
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
            case CONTROLLER_BUSY:
                // Finishing without a result gives RESULT_CANCELED; ComsActivity then schedules a
                // relaunch that shows the busy dialog or nothing.
                finish();
                overridePendingTransition(0, 0);
                break;
            case DISCONNECTED:
            default:
                //do nothing
        }
    }

    private void checkTouchEvent(MotionEvent event, @NonNull View view, int longPressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                // If the finger is still down after longPressTime, the posted callback fires as a
                // long press.
                tHandler.postDelayed(() -> handleTouchEvent(view, true), longPressTime);
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                // Clears every callback on tHandler, and this class posts only the long-press one,
                // so a release cancels a pending long press.
                tHandler.removeCallbacksAndMessages(null);
                // Example: down at 1000 ms and up at 2200 ms gives 1200 < 2500, a tap. Up at 3600
                // ms gives 2600, no tap, because the long press has already fired.
                if (event.getEventTime() - event.getDownTime() < longPressTime) {
                    handleTouchEvent(view, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                // A cancelled gesture drops the pending long press without counting as a tap.
                tHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void handleTouchEvent(@NonNull final View view, final boolean longPress) {
        if (view.getId() == R.id.cancelBtn) {
            if (longPress) {
                cancelBtnLongPressed();
            } else {
                cancelBtnTapped();
            }
        }
    }

    private void cancelBtnTapped() {
        final Intent data = new Intent();
        data.putExtra("shutup", false);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    private void cancelBtnLongPressed() {
        final Intent intent = new Intent(getApplicationContext(), DialogComsShutUp.class);
        // FORWARD_RESULT makes the result DialogComsShutUp sets go to the activity that started
        // this dialog, which is why this one finishes without a result of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
