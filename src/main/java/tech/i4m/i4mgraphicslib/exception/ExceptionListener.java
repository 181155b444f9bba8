/*
 * Callback that the dispatcher invokes on the main thread for each dispatched exception.
 */
package tech.i4m.i4mgraphicslib.exception;

public interface ExceptionListener {
    void onException(Exception e);
}
