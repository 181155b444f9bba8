/*
 * Reads and writes three boolean user settings in a private shared preferences file: auto shutoff,
 * north-up view and 2D view. Each getter returns true when nothing is stored. Each setter saves
 * with apply, which updates the in-memory copy at once and writes to disk in the background.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferencesRepository {
    /**
     * All three keys live in this one file, and renaming it would make the stored values
     * unreachable.
     */
    private static final String PREFS_NAME = "prefs";
    private static final String AUTO_SHUTOFF_ENABLED_KEY = "autoShutoffEnabled";
    private static final String USER_PREFERS_POV_NORTH_UP_KEY = "userPrefersPovNorthUp";
    private static final String USER_PREFERS_POV_2D_KEY = "userPrefersPov2D";

    private final Context context;

    public UserPreferencesRepository(Context context) {
        this.context = context;
    }

    public boolean getAutoShutoffEnabled() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Auto shutoff counts as enabled until false has been stored.
        return prefs.getBoolean(AUTO_SHUTOFF_ENABLED_KEY, true);
    }

    public void putAutoShutoffEnabled(boolean autoShutoffEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTO_SHUTOFF_ENABLED_KEY, autoShutoffEnabled);
        // apply returns before the disk write ends, but a following getter on the same file
        // already sees the new value.
        editor.apply();
    }

    public boolean getUserPrefersPovNorthUp() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With the 2D default also true, a user with no stored choice maps to NORTH_UP_2D in
        // calculateUserPreferredPov.
        return prefs.getBoolean(USER_PREFERS_POV_NORTH_UP_KEY, true);
    }

    public void putUserPrefersPovNorthUp(boolean userPrefersPovNorthUp) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_PREFERS_POV_NORTH_UP_KEY, userPrefersPovNorthUp);
        editor.apply();
    }

    public boolean getUserPrefersPov2D() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is true, so 2D is assumed until a 3D choice is stored.
        return prefs.getBoolean(USER_PREFERS_POV_2D_KEY, true);
    }

    public void putUserPrefersPov2D(boolean userPrefersPov2D) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_PREFERS_POV_2D_KEY, userPrefersPov2D);
        editor.apply();
    }
}
