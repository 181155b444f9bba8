/*
 * Sends exceptions to all registered listeners by posting one task to a main-looper handler, so
 * the listeners run later on the Android main thread and not inside the dispatch call.
 */
package tech.i4m.i4mgraphicslib.exception;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExceptionDispatcher {
    private final List<ExceptionListener> listeners;
    private final Handler mainHandler;

    public ExceptionDispatcher() {
        // A copy-on-write list lets listeners be added or removed while a posted task is
        // iterating, without a ConcurrentModificationException.
        this.listeners = new CopyOnWriteArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void addListener(ExceptionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ExceptionListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Exception exception) {
        mainHandler.post(() -> {
            for (ExceptionListener listener : listeners) {
                listener.onException(exception);
            }
        });
    }
}
