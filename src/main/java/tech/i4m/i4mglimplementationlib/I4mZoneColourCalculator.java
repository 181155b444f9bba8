package tech.i4m.i4mglimplementationlib;

import androidx.core.graphics.ColorUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class I4mZoneColourCalculator {
    /**
     * Maps each distinct control value to a green shade: the lowest value gets the lightest shade
     * (0.9) and the highest the darkest (0.5).
     */
    public static HashMap<Double, Integer> calculateZoneColours(List<Double> controlValues) {
        // we use HSL colours:
        // in this colour scheme, 120 degrees hue value is: GREEN
        // full saturation means that there is no other colour value
        // we change the 'lightness' (or 'darkness) of the green value (in RGB 0-1 space, 120 degrees corresponds to: (0,1,0)
        final float HUE = 120f;
        final float SATURATION = 1.0f;
        final float LIGHTNESS_MAX = 0.9f;
        final float LIGHTNESS_MIN = 0.5f;

        HashMap<Double, Integer> controlValueColours = new HashMap<>();

        // if only one zone exists, give it a medium green arbitrarily
        if (controlValues.size() == 1) {
            float lightness = (LIGHTNESS_MAX + LIGHTNESS_MIN) / 2.0f;
            float[] hsl = {HUE, SATURATION, lightness};
            int colour = ColorUtils.HSLToColor(hsl);
            controlValueColours.put(controlValues.get(0), colour);
            return controlValueColours;
        }

        // An empty list throws here. A list whose values are all equal has a range of 0, and
        // those values get the medium green shade.
        double maxControlValue = Collections.max(controlValues);
        double minControlValue = Collections.min(controlValues);
        double range = maxControlValue - minControlValue;

        for (double controlValue : controlValues) {
            // Lightness is scaled linearly by position in the range; e.g. values 50..100 give 0.9
            // for 50, 0.7 for 75 and 0.5 for 100.
            float lightness = ((1 - (range == 0 ? 0.5f : (float) ((controlValue - minControlValue) / range))) * (LIGHTNESS_MAX - LIGHTNESS_MIN)) + LIGHTNESS_MIN;
            float[] hsl = {HUE, SATURATION, lightness};
            int colour = ColorUtils.HSLToColor(hsl);
            // Duplicate control values end up with the same key, so each value is stored once.
            controlValueColours.put(controlValue, colour);
        }

        return controlValueColours;
    }
}
