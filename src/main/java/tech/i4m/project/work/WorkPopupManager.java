/*
 * Keeps lists of active alerts and notifications and shows them in one popup view, with alerts
 * taking priority over notifications. Callers change states one at a time or through an EnumMap,
 * and each change builds a UI runnable that is posted to the main looper. While any alert is
 * active, a single-thread scheduled executor plays the default notification ringtone every five
 * seconds, starting when the alert list goes from empty to non-empty. A notification can be given
 * a timeout that later drops it on the main thread. stop cancels pending work and shuts the
 * executor down, and start creates a new one.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tech.i4m.project.R;

public class WorkPopupManager {
    private final List<WorkAlert> activeAlerts = new ArrayList<>();
    private final List<WorkNotification> activeNotifications = new ArrayList<>();
    /**
     * Maps a notification to its scheduled timeout; the entry outlives the timeout and is only
     * dropped by removeNotification.
     */
    private final HashMap<WorkNotification, Future<?>> notificationFutures;

    private final Context context;

    private final View popupView;

    private final TextView popupTextView;

    private final ImageView popupImageView;

    private ScheduledExecutorService scheduledExecutorService;

    private Future<?> playRingtoneFuture;
    /**
     * Built once in the constructor so each ringtone tick reuses the same Ringtone.
     */
    private final Runnable playRingtoneRunnable;

    public WorkPopupManager(Context context, View popupView, TextView popupTextView, ImageView popupImageView) {
        this.context = context;
        this.popupView = popupView;
        this.popupTextView = popupTextView;
        this.popupImageView = popupImageView;
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.notificationFutures = new HashMap<>();
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        // Fails construction with NullPointerException when no ringtone is obtained, so the
        // scheduled runnable never calls play on null.
        Objects.requireNonNull(ringtone);
        this.playRingtoneRunnable = ringtone::play;
    }

    public void start() {
        // Only acts after stop has shut the executor down. Passing wereAlertsEmpty as true
        // restarts the ringtone loop if alerts stayed active across the stop.
        if (this.scheduledExecutorService.isShutdown()) {
            this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            updateRingtone(activeAlerts.isEmpty(), true);
        }
    }

    public void stop() {
        if (playRingtoneFuture != null) {
            playRingtoneFuture.cancel(true);
        }
        // Timeouts are cancelled and their notifications hidden, but the map entries stay, so
        // addNotification refuses them until setNotification(notification, false) removes them.
        notificationFutures.forEach((notification, future) -> {
            future.cancel(true);
            activeNotifications.remove(notification);
        });
        updateUi();
        // After this, start must run before an alert change tries to schedule the ringtone, since
        // a shut down executor rejects new tasks.
        this.scheduledExecutorService.shutdown();
    }

    public void setAlert(WorkAlert alert, boolean active) {
        // Captured before the change so updateRingtone sees the transition: adding BELT_TURNING to
        // an empty list starts the loop, and adding SPINNER_SPEED_LOW afterwards schedules nothing
        // more.
        boolean wereAlertsEmpty = activeAlerts.isEmpty();
        if (active) {
            addAlert(alert);
        } else {
            removeAlert(alert);
        }
        updateUi();
        updateRingtone(activeAlerts.isEmpty(), wereAlertsEmpty);
    }

    /** Pass in all the alerts to be add or removed
     * No need to separately add or remove each alert
     * @param newAlerts The current states of all alerts
     */
    public void setAlerts(EnumMap<WorkAlert, Boolean> newAlerts) {
        boolean wereAlertsEmpty = activeAlerts.isEmpty();
        // Entries are applied in enum order; alerts missing from the map keep their current state.
        newAlerts.forEach((alert, isActive) -> {
            if (isActive) {
                addAlert(alert);
            } else {
                removeAlert(alert);
            }
        });
        updateUi();
        updateRingtone(activeAlerts.isEmpty(), wereAlertsEmpty);
    }

    private void addAlert(WorkAlert alert) {
        // Keeps each alert at most once, so the popup text never repeats a line.
        if (!activeAlerts.contains(alert)) {
            activeAlerts.add(alert);
        }
    }

    private void removeAlert(WorkAlert alert) {
        activeAlerts.remove(alert);
    }

    public synchronized void setNotification(WorkNotification notification, boolean active) {
        if (active) {
            addNotification(notification);
        } else {
            removeNotification(notification);
        }
        updateUi();
    }

    public synchronized void setNotifications(EnumMap<WorkNotification, Boolean> newNotifications) {
        newNotifications.forEach((notification, isActive) -> {
            if (isActive) {
                addNotification(notification);
            } else {
                removeNotification(notification);
            }
        });
        updateUi();
    }

    private void addNotification(WorkNotification notification) {
        // A notification that still has a timeout entry is not shown again, even after its timeout
        // removed it from the list.
        if (!activeNotifications.contains(notification) && !notificationFutures.containsKey(notification)) {
            activeNotifications.add(notification);
        }
    }

    private void removeNotification(WorkNotification notification) {
        // Also cancels a pending timeout and clears its entry, so the notification can be shown or
        // timed again later.
        activeNotifications.remove(notification);
        Future<?> future = notificationFutures.remove(notification);
        if (future != null) {
            future.cancel(true);
        }
    }

    public synchronized void timeoutNotification(WorkNotification notification, int timeout_ms) {
        // A repeated call for the same notification is ignored while its entry exists, so the
        // timeout is not restarted.
        if (this.notificationFutures.containsKey(notification)) return;
        if (!activeNotifications.contains(notification)) {
            activeNotifications.add(notification);
        }
        // The future stays registered until the notification is removed, so it is not shown again after timing out.
        Runnable command = () -> new Handler(Looper.getMainLooper()).post(() -> {
            // Locks on the manager because this runs on the main thread while the synchronized
            // setters may run on other threads.
            synchronized (this) {
                activeNotifications.remove(notification);
                updateUi();
            }
        });
        // The timeout drops the notification from the list on the main thread and then calls
        // updateUi so the popup is refreshed.
        Future<?> future = scheduledExecutorService.schedule(command, timeout_ms, TimeUnit.MILLISECONDS);
        this.notificationFutures.put(notification, future);
        updateUi();
    }

    private void updateUi() {
        Runnable updateUI;
        // While any alert is active, notifications are not shown at all.
        if (!activeAlerts.isEmpty()) {
            // The lists are read when the main thread runs this, not when it is built.
            updateUI = () -> {
                StringBuilder alertTextBuilder = new StringBuilder();
                Iterator<WorkAlert> activeAlertsIterator = activeAlerts.iterator();
                while (activeAlertsIterator.hasNext()) {
                    WorkAlert alert = activeAlertsIterator.next();
                    alertTextBuilder.append(alert.description);
                    // Newlines go only between entries: BELT_TURNING and SPINNER_SPEED_LOW give
                    // "Belt is turning.\nSpinner speed is low." with no trailing newline.
                    if (activeAlertsIterator.hasNext()) {
                        alertTextBuilder.append("\n");
                    }
                }
                String alertText = alertTextBuilder.toString();
                this.popupTextView.setText(alertText);
                int red = ContextCompat.getColor(context, R.color.red);
                this.popupTextView.setTextColor(red);
                this.popupImageView.setImageResource(R.drawable.resized_alert);
                this.popupView.setBackgroundResource(R.drawable.alert_border);
                this.popupView.setVisibility(View.VISIBLE);
            };
        } else if (!activeNotifications.isEmpty()) {
            updateUI = () -> {
                StringBuilder textBuilder = new StringBuilder();
                for (Iterator<WorkNotification> iterator = activeNotifications.iterator(); iterator.hasNext(); ) {
                    WorkNotification notification = iterator.next();
                    textBuilder.append(notification.description);
                    if (iterator.hasNext()) {
                        textBuilder.append("\n");
                    }
                }
                String notificationText = textBuilder.toString();
                this.popupTextView.setText(notificationText);
                int blue = ContextCompat.getColor(context, R.color.i4mBlue);
                this.popupTextView.setTextColor(blue);
                this.popupImageView.setImageResource(R.drawable.resized_info_circle);
                this.popupView.setBackgroundResource(R.drawable.info_border);
                this.popupView.setVisibility(View.VISIBLE);
            };
        } else {
            // GONE hides the popup and also frees its layout space.
            updateUI = () -> {
                this.popupTextView.setText("");
                this.popupView.setVisibility(View.GONE);
            };
        }
        // Android views must be changed on the UI thread, so every update is posted there and
        // callers may run on any thread.
        new Handler(Looper.getMainLooper()).post(updateUI);
    }

    private void updateRingtone(boolean newAlertsEmpty, boolean wereAlertsEmpty) {
        // cancel(true) stops a periodic future from running again.
        if (newAlertsEmpty) {
            if (playRingtoneFuture != null) {
                playRingtoneFuture.cancel(true);
            }
        } else if (wereAlertsEmpty && !newAlertsEmpty) {
            // Zero initial delay plays at once, then every 5000 ms. Because it is only scheduled
            // on the empty to non-empty transition, one loop runs however many alerts are active.
            playRingtoneFuture = scheduledExecutorService.scheduleAtFixedRate(playRingtoneRunnable, 0, 5000, TimeUnit.MILLISECONDS);
        }
    }
}
