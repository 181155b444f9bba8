/*
 * Keeps up to three preset manual rates read from SharedPreferences, along with the position of
 * the one in use. The constructor reads the rates, then looks for the saved most recent rate among
 * them. nextManualRate and resetIndex move the position and write the chosen rate back, so a later
 * manager starts on it.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the preset manual rates the user cycles through, remembering the most recent one
 */
public class WorkManualRateManager {

    private static final String prefsName = "prefs"; //SharedPreferences file name
    private static final String mostRecentManualRateKey = "mostRecentManualRate";

    /**
     * Used for every SharedPreferences read and write.
     */
    private final Context context;

    /**
     * Holds only positive integers and is never empty.
     */
    private final List<Integer> manualRates;  // User can choose from the preset manual rates
    /**
     * Always a valid index into manualRates; overwritten by loadIndex in the constructor.
     */
    private int manualRatesIndex = 0;

    public WorkManualRateManager(Context context) {
        this.context = context;

        // The rates must be loaded first because loadIndex searches them.
        this.manualRates = loadManualRates();
        this.manualRatesIndex = loadIndex();

    }

    /**
     * Guarantees at least one rate in the returned list
     */
    private List<Integer> loadManualRates() {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only the first slot has a default, so with nothing saved the list is just [50].
        String manualRate1String = appSharedPrefs.getString("manualRate1", "50");  // default rates
        String manualRate2String = appSharedPrefs.getString("manualRate2", "");
        String manualRate3String = appSharedPrefs.getString("manualRate3", "");

        List<String> controlValueStrings = new ArrayList<>();
        controlValueStrings.add(manualRate1String);
        controlValueStrings.add(manualRate2String);
        controlValueStrings.add(manualRate3String);

        List<Integer> controlValues = new ArrayList<>();
        for (String controlValueString : controlValueStrings) {
            try {
                int controlValue = Integer.parseInt(controlValueString);
                // Zero and negative values are dropped; e.g. "80", "0", "120" gives [80, 120].
                if (controlValue > 0) {
                    controlValues.add(controlValue);
                }
            } catch (Exception e) {
                // ignore blank or invalid entries
            }
        }
        // Reached when all three entries are blank, non-numeric or not positive.
        if (controlValues.isEmpty()) {
            controlValues.add(50);  // default value
        }

        return controlValues;
    }

    /**
     * Loads most recent manual rate, whilst checking it is within the list
     */
    private int loadIndex() {
        int index = 0;

        int mostRecentManualRate = loadMostRecentManualRate();
        // If the saved rate is no longer a preset, or nothing was saved (stored as 0, which is
        // never a valid rate), start at the first rate; with duplicates, indexOf picks the first
        // match.
        if (manualRates.contains(mostRecentManualRate)) {
            index = manualRates.indexOf(mostRecentManualRate);
        }

        return index;
    }

    public int getManualRate() {
        return manualRates.get(manualRatesIndex);
    }

    public void nextManualRate() {
        // Wraps to the first rate after the last; e.g. with [50, 100, 150], index 2 goes to 0.
        manualRatesIndex = (manualRatesIndex + 1) % manualRates.size();
        putMostRecentManualRate(getManualRate());
    }

    public void resetIndex() {
        manualRatesIndex = 0;
        // Saves the first rate so a new manager also starts from it.
        putMostRecentManualRate(getManualRate());
    }

    public int loadMostRecentManualRate() {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved, so loadIndex falls back to index 0.
        return appSharedPrefs.getInt(mostRecentManualRateKey, 0);
    }

    public void putMostRecentManualRate(int rate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(mostRecentManualRateKey, rate);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
