/*
 * Reads the colour drawn at a world-space point and reports coverage only when that colour
 * contains blue and is not white.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

import tech.i4m.i4mgraphicslib.WorldSpacePixelReader;
import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.standard.Colour;

public class CoveragePresenceTester extends WorldSpacePixelReader {
    public boolean isCoveragePresent(Vector3 worldSpace, float[] viewProjectionMatrix) {
        Colour surfaceColour = readPixelColour(worldSpace, viewProjectionMatrix);
        return
                surfaceColour.containsBlue() &&
                        !surfaceColour.isWhite();
    }
}
