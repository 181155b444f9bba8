/*
 * Persists the active WorkMode in the shared "prefs" preferences as the enum constant's name.
 * Reading falls back to MANUAL_RATE when nothing is stored and also, through WorkMode.from, when
 * the stored string matches no constant.
 */
package tech.i4m.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WorkModeStorage {
    private static final String PREFS_NAME = "prefs";
    private static final String WORK_MODE_KEY = "workMode";
    public static WorkMode getActiveWorkMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String workModeString = prefs.getString(WORK_MODE_KEY, WorkMode.MANUAL_RATE.toString());
        return WorkMode.from(workModeString);
    }
    public static void putActiveWorkMode(Context context, WorkMode workMode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor edits = prefs.edit();
        // toString of these constants is their declared name, which valueOf in WorkMode.from
        // parses back.
        edits.putString(WORK_MODE_KEY, workMode.toString());
        edits.apply();
    }
}
