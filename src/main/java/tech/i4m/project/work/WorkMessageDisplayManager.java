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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tech.i4m.project.R;

/**
 * A class for managing showing the correct messages on the popup on the work screen.
 * <p>
 * It can add and remove messages from the display.
 * <p>
 * There are two types of messages:
 * Informative - blue text.
 * These are for telling the users things that aren't that important
 * They are stacked on one line below each other.
 * Warning - red text.
 * These are for telling the user something that needs to be fixed right away.
 * They are also stacked below each other, and are shown instead of informative messages.
 * <p>
 * This class also deals with playing an alert sound when warnings are showing.
 */
public class WorkMessageDisplayManager {

    /**
     * Insertion order is display order; showing a type again moves it to the end of the list.
     */
    private final List<WorkMessage> messages = new ArrayList<>();

    /**
     * Holds at most one pending auto-removal per type, and it is cancelled when that type is
     * replaced or cleared.
     */
    private final HashMap<WorkMessageType, Future<?>> messageRemovalFutures = new HashMap<>();
    private final Context context;
    private final View popupView;
    private final TextView popupTextView;
    private final ImageView popupImageView;

    private final ScheduledExecutorService scheduledExecutorService;

    private Future<?> playRingtoneFuture;

    private final Runnable playRingtoneRunnable;

    public WorkMessageDisplayManager(Context context, View popupView, TextView popupTextView, ImageView popupImageView, ScheduledExecutorService scheduledExecutorService) {
        this.context = context;
        this.popupView = popupView;
        this.popupTextView = popupTextView;
        this.popupImageView = popupImageView;
        this.scheduledExecutorService = scheduledExecutorService;
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        // Fails in the constructor if the device has no notification ringtone, instead of failing
        // later inside the executor.
        Objects.requireNonNull(ringtone);
        this.playRingtoneRunnable =  () -> ringtone.play();
    }

    /**
     * Clears all messages used in the work screen.
     */
    public synchronized void clearMessagesAndCancelFutures() {
        if (playRingtoneFuture != null) {
            playRingtoneFuture.cancel(true);
        }

        messageRemovalFutures.forEach((k, future) -> {
            future.cancel(true);
        });

        messageRemovalFutures.clear();

        messages.clear();

        // Stops the sound through the cancelled future and queues a view update that hides the
        // popup.
        updateViewAndRingtone();
    }

    public synchronized void showMessage(WorkMessage workMessage) {
        // Removing the old message first keeps one entry per type, and any pending timeout for
        // that type is cancelled as well.
        removeMessageAndCancelFuture(workMessage);
        messages.add(workMessage);

        updateViewAndRingtone();
    }

    public synchronized void showMessages(List<WorkMessage> workMessages) {
        for (WorkMessage workMessage: workMessages) {
            // If a list holds two messages of the same type, only the later one is kept.
            removeMessageAndCancelFuture(workMessage);
            messages.add(workMessage);
        }

        updateViewAndRingtone();
    }

    public void timeoutMessage(WorkMessage workMessage) {
        // Default timeout of 5000 ms.
        timeoutMessage(workMessage, 5000);
    }

    /**
     * Show the message on the popup then remove it after the timeout.
     * When the timeout runs out the view update method is called
     * @param workMessage the message to show
     * @param timeoutMs the timeout before the message is removed in milliseconds
     */
    public synchronized void timeoutMessage(WorkMessage workMessage, int timeoutMs) {
        // Without a usable executor the message is not shown at all, since it could never be
        // removed.
        if(scheduledExecutorService == null || scheduledExecutorService.isShutdown())
            return;

        // First, make sure to remove a message of this type if it's already in the list
        // This avoids executing multiple timeout futures that will later conflict
        showMessage(workMessage);

        // Create a future to remove the work message after a certain time.
        WorkMessageType workMessageType = workMessage.getMessageType();

        Runnable clearMessage = () -> { clearMessage(workMessageType); };

        Future<?> future = scheduledExecutorService.schedule(clearMessage, timeoutMs, TimeUnit.MILLISECONDS);

        // Stored after showMessage so that the cancel done inside showMessage cannot remove this
        // new future.
        messageRemovalFutures.put(workMessageType, future);
    }

    /**
     * Clears the message from the popup view.
     * @param workMessageType The type of message to clear.
     */
    public synchronized void clearMessage(WorkMessageType workMessageType) {
        // This also runs on the executor thread when a timeout expires, so the methods that change
        // the list are synchronized.
        removeMessageAndCancelFuture(workMessageType);

        updateViewAndRingtone();
    }

    /**
     * Removes multiple messages from the display manager.
     * @param workMessageTypes the message types to remove.
     */
    public synchronized void clearMessagesByType(List<WorkMessageType> workMessageTypes) {
        for (WorkMessageType workMessageType : workMessageTypes)  {
            removeMessageAndCancelFuture(workMessageType);
        }

        updateViewAndRingtone();
    }

    public void clearMessages(List<WorkMessage> workMessages) {
        List<WorkMessageType> workMessageTypes = new ArrayList<>();

        for (WorkMessage workMessage: workMessages) {
            workMessageTypes.add(workMessage.getMessageType());
        }

        clearMessagesByType(workMessageTypes);
    }

    private void removeMessageAndCancelFuture(WorkMessageType workMessageType) {
        // Matches by type, so any message of that type is removed, whatever its text.
        messages.removeIf(existingWorkMessage -> workMessageType == existingWorkMessage.getMessageType());

        // Using a hashmap makes it easy to get the future used to remove a work message
        // We can use that future to cancel it if necessary if the issue is solved quickly
        Future<?> future = messageRemovalFutures.remove(workMessageType);

        if (future != null) {
            future.cancel(true);
        }
    }

    private void removeMessageAndCancelFuture(WorkMessage workMessage) {
        WorkMessageType workMessageType = workMessage.getMessageType();

        removeMessageAndCancelFuture(workMessageType);
    }

    private void updateViewAndRingtone() {
        boolean thereAreWarningLevelMessages = doesWorkMessageListContainAnyWarningLevelMessages();

        // The view update is always posted to the main thread because messages arrive from many threads
        updateView(thereAreWarningLevelMessages);
        updateRingtone(thereAreWarningLevelMessages);
    }

    /**
     * Checks whether the work message list contains any warning level messages.
     */
    private boolean doesWorkMessageListContainAnyWarningLevelMessages() {
         // A single warning is enough to switch the popup to warning mode and start the sound.
         return messages
                 .stream()
                 .anyMatch(workMessage -> workMessage.getMessageType().level.equals(WorkMessageLevel.WARNING));
    }

    private void updateView(boolean thereAreWarningLevelMessages) {
        Runnable popupUpdate;
        List<WorkMessage> messageSnapshot = new ArrayList<>(messages);

        // Info messages are left out completely while any warning is present.
        if (thereAreWarningLevelMessages) {
            popupUpdate = () -> {
                StringBuilder stringBuilder = new StringBuilder();

                boolean firstWarningMessage = true;

                Iterator<WorkMessage> workMessagesIterator = messageSnapshot.iterator();
                while (workMessagesIterator.hasNext()) {
                    WorkMessage workMessage = workMessagesIterator.next();

                    if (workMessage.getMessageType().level == WorkMessageLevel.WARNING) {

                        // A newline goes only between warnings, so the text has no leading or
                        // trailing blank line.
                        if (firstWarningMessage)
                            firstWarningMessage = false;
                        else
                            stringBuilder.append("\n");

                        String message = workMessage.getDescription();
                        stringBuilder.append(message);
                    }
                }

                String messageText = stringBuilder.toString();

                popupTextView.setText(messageText);

                int red = ContextCompat.getColor(context, R.color.red);
                popupTextView.setTextColor(red);

                popupImageView.setImageResource(R.drawable.resized_alert);

                popupView.setBackgroundResource(R.drawable.alert_border);
                popupView.setVisibility(View.VISIBLE);
            };
        } else if (! messages.isEmpty()) {
            popupUpdate = () -> {
                StringBuilder stringBuilder = new StringBuilder();

                Iterator<WorkMessage> workMessagesIterator = messageSnapshot.iterator();

                while (workMessagesIterator.hasNext()) {
                    WorkMessage workMessage = workMessagesIterator.next();

                    stringBuilder.append(workMessage.getDescription());

                    if (workMessagesIterator.hasNext()) {
                        stringBuilder.append("\n");
                    }
                }

                String messageText = stringBuilder.toString();

                popupTextView.setText(messageText);

                int blue = ContextCompat.getColor(context, R.color.i4mBlue);
                popupTextView.setTextColor(blue);

                popupImageView.setImageResource(R.drawable.resized_info_circle);

                popupView.setBackgroundResource(R.drawable.info_border);
                popupView.setVisibility(View.VISIBLE);
            };
        } else {
            popupUpdate = () -> {
                // The text is cleared as well as hidden, so stale text cannot show if the view is
                // made visible elsewhere.
                popupTextView.setText("");
                popupView.setVisibility(View.GONE);
            };
        }

        // Post the update to the UI thread
        new Handler(Looper.getMainLooper()).post(popupUpdate);
    }

    /**
     * Starts playing the alert sound repeatedly while there are warning level messages,
     * and stops it when there are none.
     */
    private void updateRingtone(boolean thereAreWarningLevelMessages) {
        // isCancelled is checked so a cancelled future is replaced rather than left as the only
        // reference.
        if(!thereAreWarningLevelMessages && playRingtoneFuture != null && !playRingtoneFuture.isCancelled()) {
            // No messages to play sound for, and the future to play a sound is active
            // So cancel it
            playRingtoneFuture.cancel(true);
        } else if(thereAreWarningLevelMessages &&
                (playRingtoneFuture == null || playRingtoneFuture.isCancelled()) &&
                scheduledExecutorService != null &&
                !scheduledExecutorService.isShutdown()) {
            // There are warning level messages
            // And no scheduled sound playing task, or it is already cancelled
            // So start it so we can warn the user something is up
            // Also note we start it at a delay of 0, so warnings are played immediately
            // and then repeated every 5 seconds
            playRingtoneFuture = scheduledExecutorService.scheduleAtFixedRate(playRingtoneRunnable, 0, 5000, TimeUnit.MILLISECONDS);
        }
    }
}
