/*
 * Base for screens that watch the UDP server's connection status and warn the user when it is
 * lost. On resume it applies the server's current status, then registers itself as the status
 * listener. Each status passes through handleUdpServerStatus, which shows or hides the alert
 * button. On a change to DISCONNECTED or CONTROLLER_BUSY it also opens the matching dialog. The
 * dialog's result either mutes warnings for five minutes through PersistenceManager or schedules
 * the dialog again after five seconds. On pause the listener and any pending delayed launch are
 * removed.
 */
package tech.i4m.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.udp.UdpServerStatusEventListener;
import tech.i4m.project.utils.PersistenceManager;

public abstract class ComsActivity extends BaseActivity implements UdpServerStatusEventListener {

    /**
     * Set when a status change opens a dialog and cleared on each resume, so further changes
     * before the activity resumes again cannot stack another dialog; volatile makes a write on one
     * thread visible to reads on another.
     */
    private volatile boolean activityIsLaunchingFlag = false;
    /**
     * Status seen last; starting at CONNECTED makes a first DISCONNECTED or CONTROLLER_BUSY count
     * as a change. The field keeps its value across pause, so a status unchanged since before the
     * pause opens no dialog on resume.
     */
    private UdpServerStatus localServerStatus = UdpServerStatus.CONNECTED;
    private final Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the delayed launch
     * posted earlier.
     */
    private final Runnable launchComsDialogRunnable = this::launchComsDialog;
    private final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Only RESULT_OK with a true "shutup" extra mutes warnings. Every other
                        // outcome schedules another launch: a cancelled dialog, missing data, or
                        // "shutup" false. That includes a dialog that finished itself without a
                        // result.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            final Intent data = result.getData();
                            if (data != null) {
                                final boolean requestShutUp = data.getBooleanExtra("shutup", false);
                                if (requestShutUp) {
                                    // Example: now = 1,000,000 ms stores 1,300,000, and
                                    // isComsWarningEnabled stays false until the clock passes that
                                    // value.
                                    final long fiveMinutesFromNow = calculateMinutesInTheFutureUtcMillis(5);
                                    PersistenceManager.putComsWarningDisabledTimeUtcMillis(this, fiveMinutesFromNow);
                                } else {
                                    launchComsDialogWithDelay();
                                }
                            } else {
                                launchComsDialogWithDelay();
                            }
                        } else {
                            launchComsDialogWithDelay();
                        }
                    });

    @Override
    protected void onResume() {
        super.onResume();
        activityIsLaunchingFlag = false;
        final UdpServer udpServer = UdpServer.getInstance();
        final UdpServerStatus serverStatus = udpServer.getServerStatus();
        // The current status is applied before registering, so the button matches the server even
        // if no event arrives later.
        handleUdpServerStatus(serverStatus);
        udpServer.setStatusListener(this);

        final Button comsButton = findViewById(R.id.comsAlertBtn);
        if (comsButton != null) {
            comsButton.setOnClickListener(v -> {
                launchComsDialog();
                // A manual tap stores 0, which ends any earlier mute because isComsWarningEnabled
                // compares now > 0.
                PersistenceManager.putComsWarningDisabledTimeUtcMillis(this, 0L);
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeStatusListener(this);
        // Cancels a pending delayed launch, so no dialog opens after this activity has paused.
        handler.removeCallbacks(launchComsDialogRunnable);
    }

    @Override
    public synchronized void onUdpServerStatusUpdated(final UdpServerStatus serverStatus) {
        handleUdpServerStatus(serverStatus);
    }

    private void handleUdpServerStatus(@NonNull final UdpServerStatus serverStatus) {
        switch (serverStatus) {
            case CONNECTED:
                hideComsAlertButton();
                // Connecting cancels a delayed launch that is still waiting.
                handler.removeCallbacks(launchComsDialogRunnable);
                break;
            case DISCONNECTED:
            case CONTROLLER_BUSY:
                // Only a change of status acts, so repeated DISCONNECTED events do nothing;
                // DISCONNECTED followed by CONTROLLER_BUSY is a change and can open the busy
                // dialog.
                if (localServerStatus != serverStatus) {
                    showComsAlertButton();
                    // A muted warning still shows the alert button but opens no dialog.
                    if (isComsWarningEnabled() && !activityIsLaunchingFlag) {
                        activityIsLaunchingFlag = true;
                        launchComsDialog();
                    }
                }
                break;
            default:
                //do nothing
        }
        // Recorded for every status, including the ones ignored by the default case.
        localServerStatus = serverStatus;
    }

    private void launchComsDialog() {
        // Clears any pending delayed run, so a manual tap and a delayed launch don't both open a
        // dialog.
        handler.removeCallbacks(launchComsDialogRunnable);
        final UdpServer udpServer = UdpServer.getInstance();
        // Re-reads the live status instead of the one that triggered the launch, so a delayed
        // launch after a reconnect shows nothing.
        final UdpServerStatus serverStatus = udpServer.getServerStatus();
        switch (serverStatus) {
            case DISCONNECTED: {
                final Intent intent = new Intent(getApplicationContext(), DialogComsWarning.class);
                activityResultLauncher.launch(intent);
                break;
            }
            case CONTROLLER_BUSY: {
                final Intent intent = new Intent(getApplicationContext(), DialogComsBusy.class);
                activityResultLauncher.launch(intent);
                break;
            }
            case CONNECTED:
            default:
                //do nothing
        }
    }

    private void launchComsDialogWithDelay() {
        handler.postDelayed(launchComsDialogRunnable, 5_000);
    }

    private void showComsAlertButton() {
        final Button comsButton = this.findViewById(R.id.comsAlertBtn);
        if (comsButton == null) return;
        if (comsButton.getVisibility() != View.VISIBLE) {
            // The visibility change is posted to the UI thread because status updates may come
            // from another thread; the check above skips the post when nothing would change.
            runOnUiThread(() -> comsButton.setVisibility(View.VISIBLE));
        }
    }

    private void hideComsAlertButton() {
        final Button comsButton = this.findViewById(R.id.comsAlertBtn);
        if (comsButton == null) return;
        if (comsButton.getVisibility() != View.GONE) {
            runOnUiThread(() -> comsButton.setVisibility(View.GONE));
        }
    }

    private boolean isComsWarningEnabled() {
        final long now = System.currentTimeMillis();
        final long comsWarningDisabledTimeUtcMillis = PersistenceManager.getComsWarningDisabledTimeUtcMillis(this);
        // Strictly greater: at exactly the stored time warnings are still muted, while a stored 0
        // always enables them.
        return now > comsWarningDisabledTimeUtcMillis;
    }

    private long calculateMinutesInTheFutureUtcMillis(final int numMinutesInTheFuture) {
        final long now = System.currentTimeMillis();
        final int MILLIS_PER_MINUTE = 60_000;
        // The cast to long happens before multiplying, so large minute counts don't overflow int;
        // 5 gives 300,000 ms.
        final long durationOfTimeToDisableComsWarningMillis = (long) numMinutesInTheFuture * MILLIS_PER_MINUTE;
        return now + durationOfTimeToDisableComsWarningMillis;
    }
}
