package tech.i4m.project.utils;

import android.content.Context;

public class SettingsUtils {

    /**
     * Only set the timer if the stored time index is zero or less,
     * i.e. the timer hasn't been set yet.
     * */
    public static void initLockSettingsTimerIfInvalid(Context context) {
        // Leaves an existing timer alone so repeated calls don't extend the unlock period.
        if (PersistenceManager.getLockSettingsTimeIndex(context) <= 0) {
            long sysTimeNow = System.currentTimeMillis();
            PersistenceManager.setLockSettingsTimeIndex(context, sysTimeNow);
        }
    }

    /**
     * Overwrite the existing lock settings timer
     * */
    public static void overwriteLockSettingsTimer(Context context) {
        long sysTimeNow = System.currentTimeMillis();
        PersistenceManager.setLockSettingsTimeIndex(context, sysTimeNow);
    }

    /** Settings are locked once more than 24 hours have passed
     * since the stored lock time index. */
    public static boolean isSettingsLocked(Context context) {
        boolean ret = false;

        // 86,400,000 ms; the int product fits without overflow.
        double unlockPeriod = 24 * 60 * 60 * 1000; // 24hrs in millis
        long lockTimeIndex = PersistenceManager.getLockSettingsTimeIndex(context);
        long sysTime = System.currentTimeMillis();

        // An unset index of 0 makes the difference huge, so settings count as locked until a timer
        // is set.
        if (sysTime - lockTimeIndex > unlockPeriod) {
            ret = true;
        }

        return ret;
    }
}
