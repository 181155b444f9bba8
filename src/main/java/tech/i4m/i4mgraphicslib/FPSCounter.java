/*
 * Counts frames in windows of at least one second of uptime and logs each window's count under the
 * tag "console".
 */
package tech.i4m.i4mgraphicslib;

import android.os.SystemClock;
import android.util.Log;

/**
 * Counts rendered frames and logs the frame rate once a second.
 */
public class FPSCounter {

    private long secondStartMillis = SystemClock.uptimeMillis();
    private int frames = 0;

    /**
     * Call once per rendered frame.
     */
    public void logFrame() {
        frames++;
        long nowMillis = SystemClock.uptimeMillis();
        if (nowMillis - secondStartMillis >= 1000) {
            Log.d("console", "FPS: " + frames);
            frames = 0;
            // The next window starts at this frame's time, not exactly 1000 ms after the last one,
            // so a late frame never shortens the window that follows.
            secondStartMillis = nowMillis;
        }
    }
}
