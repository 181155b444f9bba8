/*
 * Answers a single yes-or-no query on whether overlap shutoff is turned on.
 */
package tech.i4m.i4mgraphicslib;

public interface OverlapShutoffSettingsProvider {
    boolean isOverlapShutoffEnabled();
}
