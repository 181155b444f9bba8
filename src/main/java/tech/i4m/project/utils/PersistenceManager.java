/*
 * Stores single app settings as typed key/value pairs in the private SharedPreferences file
 * "prefs". ManualRateFileUtils, VariableRateFileUtils and WorkModeStorage use the same file, so
 * the keys here must not collide with theirs. Each getter opens the file and returns a fixed
 * default when the key is missing. Each setter writes through apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package tech.i4m.project.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

public class PersistenceManager {
    private static final String prefsName = "prefs";
    private static final String usernameKey = "username";
    private static final String passwordKey = "password";

    private static final String disableComsWarningKey = "comsWarning";
    private static final String showQuickStartInfo = "showQuickStartInfo";
    private static final String lockSettingsTimeIndexKey = "lockSettingsTimeIndex";
    private static final String screenOrientationKey = "screenOrientation";


    public static void putUsername(Context context, String username) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putString(usernameKey, username);
        edits.apply();
    }
    public static String getUsername(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        // Falls back to the empty string when nothing is stored; getPassword does the same.
        return prefs.getString(usernameKey, "");
    }

    public static void putPassword(Context context, String password) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putString(passwordKey, password);
        edits.apply();
    }
    public static String getPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getString(passwordKey, "");
    }

    public static long getComsWarningDisabledTimeUtcMillis(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        // Returns 0 until a time has been stored.
        return prefs.getLong(disableComsWarningKey, 0);
    }
    public static void putComsWarningDisabledTimeUtcMillis(Context context, long timeUtcMillis) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putLong(disableComsWarningKey, timeUtcMillis);
        edits.apply();
    }

    public static boolean getFlagShowQuickStartInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        // Defaults to true, so the quick start info counts as shown until the flag is set to
        // false.
        return prefs.getBoolean(showQuickStartInfo, true);
    }
    public static void setFlagShowQuickStartInfo(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putBoolean(showQuickStartInfo, flag);
        edits.apply();
    }


    /**
     * Defaults to 0. SettingsUtils treats a stored value of zero or less as unset, and reports
     * settings locked once more than 24 hours of System.currentTimeMillis have passed since the
     * stored value.
     */
    public static long getLockSettingsTimeIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getLong(lockSettingsTimeIndexKey, 0);
    }
    public static void setLockSettingsTimeIndex(Context context, long sysTime) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putLong(lockSettingsTimeIndexKey, sysTime);
        edits.apply();
    }

    public static int getScreenOrientation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        // Defaults to landscape until the orientation has been changed.
        return prefs.getInt(screenOrientationKey, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    public static void putScreenOrientation(Context context, int screenOrientation) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putInt(screenOrientationKey, screenOrientation);
        edits.apply();
    }
}
