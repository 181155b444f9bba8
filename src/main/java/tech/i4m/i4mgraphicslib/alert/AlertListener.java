package tech.i4m.i4mgraphicslib.alert;

/**
 * Functional interface for receiving coverage pipeline alerts.
 *
 * Registered with {@link AlertDispatcher} to be notified of alerts.
 */
public interface AlertListener {
    /**
     * Called on the main thread.
     */
    void onAlert(Alert alert);
}
