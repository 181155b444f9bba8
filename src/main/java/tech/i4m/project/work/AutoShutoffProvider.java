/*
 * Holds the overlap-shutoff flag that the graphics library reads through its settings interface,
 * while other code can change it through the setter; the AtomicBoolean lets reads and writes come
 * from different threads without extra locking.
 */
package tech.i4m.project.work;

import java.util.concurrent.atomic.AtomicBoolean;

import tech.i4m.i4mgraphicslib.OverlapShutoffSettingsProvider;

public class AutoShutoffProvider implements OverlapShutoffSettingsProvider {

    private final AtomicBoolean isOverlapShutoffEnabled;

    public AutoShutoffProvider(boolean isOverlapShutoffEnabled) {
        this.isOverlapShutoffEnabled = new AtomicBoolean(isOverlapShutoffEnabled);
    }

    @Override
    public boolean isOverlapShutoffEnabled() {
        return isOverlapShutoffEnabled.get();
    }

    public void setOverlapShutoffEnabled(boolean isOverlapShutoffEnabled) {
        this.isOverlapShutoffEnabled.set(isOverlapShutoffEnabled);
    }
}
