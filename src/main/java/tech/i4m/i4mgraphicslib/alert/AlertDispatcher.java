package tech.i4m.i4mgraphicslib.alert;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches {@link Alert} instances to all registered {@link AlertListener}s.
 *
 * <p>All dispatches are posted to the main (UI) thread via {@link Handler}.
 *
 * <p>Both {@link #addListener} and {@link #removeListener} may be called at
 * any time, including concurrently with dispatch calls. A {@link CopyOnWriteArrayList}
 * is used so that listeners registered or removed during an in-progress dispatch
 * do not throw {@link java.util.ConcurrentModificationException}.
 *
 * <p>Typical usage:
 * <pre>{@code
 *     dispatcher.addListener(alert -> { ... });  // any thread
 *     dispatcher.dispatch(new Alert.SectionCountMismatch(expected, actual));
 * }</pre>
 */
public class AlertDispatcher {

    /**
     * Iteration works on a snapshot, so a listener added or removed during a dispatch takes effect
     * from the next dispatch.
     */
    private final List<AlertListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers a listener to receive future alert dispatches.
     * Safe to call from any thread.
     */
    public void addListener(AlertListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a previously registered listener.
     * Safe to call from any thread.
     */
    public void removeListener(AlertListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts {@code alert} to the main thread and notifies all registered listeners.
     * Safe to call from any thread.
     */
    public void dispatch(Alert alert) {
        // Listeners are read when the posted task runs, not when dispatch is called, so a listener
        // removed in between does not receive this alert.
        mainHandler.post(() -> {
            for (AlertListener listener : listeners) {
                listener.onAlert(alert);
            }
        });
    }
}
