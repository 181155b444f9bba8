/*
 * Ties the UDP server's running state to whether the app is in the foreground. The application
 * registers itself with the process lifecycle, starts the server on process start and stops it on
 * process stop. When the lifecycle reaches ON_CREATE it creates a scheduled executor with three
 * core threads and exposes it through a getter.
 */
package tech.i4m.project;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import tech.i4m.project.udp.UdpServer;

public class I4mApplication extends Application implements DefaultLifecycleObserver {

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onCreate() {
        super.onCreate();
        // addObserver brings the new observer up to the current state at once, so onCreate(owner)
        // runs right after this call.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull final LifecycleOwner owner) {
        scheduledExecutorService = new ScheduledThreadPoolExecutor(3);
    }

    @Override
    public void onDestroy(@NonNull final LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull final LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull final LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP some
        // time after the last one stops.
        UdpServer.getInstance().start();
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
        UdpServer.getInstance().stop();
    }

    /**
     * Assigned in onCreate(owner), which runs during Application.onCreate as described above.
     */
    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }
}
