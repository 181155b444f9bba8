package tech.i4m.project.utils;

import tech.i4m.project.ecu.EcuSettingsData;

/**
 * Holds global state variables.
 */
public class Globals {

    /**
     * Replaced by each parsed settings message; null until the first one arrives.
     */
    public static EcuSettingsData ecuSettingsData;

}
