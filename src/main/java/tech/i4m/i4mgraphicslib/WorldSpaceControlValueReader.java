/*
 * Finds the control value at a world-space position by reading the rendered pixel colour there and
 * matching it against a colour-by-value map.
 */
package tech.i4m.i4mgraphicslib;

import java.util.Map;
import java.util.OptionalDouble;

import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.standard.Colour;

public class WorldSpaceControlValueReader extends WorldSpacePixelReader {
    private final Map<Double, Colour> colourByControlValue;

    public WorldSpaceControlValueReader(Map<Double, Colour> colourByControlValue) {
        this.colourByControlValue = colourByControlValue;
    }

    public OptionalDouble readControlValue(Vector3 position, float[] viewProjectionMatrix) {
        Colour pixelColour = readPixelColour(position, viewProjectionMatrix);

        // The result is empty when no entry matches; when several values share a colour, the first
        // in the map's iteration order wins.
        return colourByControlValue.entrySet().stream()
            .filter(entry -> entry.getValue().equals(pixelColour))
            .mapToDouble(Map.Entry::getKey)
            .findFirst();
    }
}
