/*
 * Cleans and formats numeric text from input fields. Each method turns null or empty input into an
 * empty string. On any exception it returns the text as it stood, logging only when the logging
 * flag is on.
 */
package tech.i4m.project.utils;

import android.util.Log;

import java.text.DecimalFormat;

public class KeyboardUtils {

    private static boolean logging = false;

    public static String stripNonNumberChars(String text) {
        try {
            if (text == null || text.isEmpty()) {
                text = "";
            } else {
                // Digits, dots and minus signs are kept wherever they appear, so "-1.2.3kg"
                // becomes "-1.2.3".
                text = text.replaceAll("[^0-9.-]", "");
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at stripNonNumberChars", e);
            }
        }
        return text;
    }

    public static String zeroToEmptyString(String text) {
        try {
            if (text == null || text.isEmpty()) {
                text = "";
            } else if (Double.parseDouble(text) == 0) {
                text = "";
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at zeroToEmptyString", e);
            }
        }
        return text;
    }

    public static String decimalFormatString(String text, String pattern) {
        try {
            if (text == null || text.isEmpty()) {
                text = "";
            } else {
                // Example: "3.14159" with pattern "0.00" gives "3.14"; unparsable text or a bad
                // pattern leaves the input as given.
                double val = Double.parseDouble(text);
                DecimalFormat formatter = new DecimalFormat(pattern);
                text = formatter.format(val);
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at decimalFormatString", e);
            }
        }
        return text;
    }

}
