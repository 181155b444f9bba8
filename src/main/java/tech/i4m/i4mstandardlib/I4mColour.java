/*
 * Packs four channel bytes into an Android ARGB colour int, and splits a colour int into red,
 * green, blue and alpha floats scaled from 0 to 1.
 */
package tech.i4m.i4mstandardlib;

import android.graphics.Color;

import java.nio.ByteBuffer;

public class I4mColour
{
    public static int argb(byte a, byte r, byte g, byte b) {
        // Masking with 0xff stops sign extension, so a byte of -1 becomes 255 instead of filling
        // the upper bits with ones.
        return  ((a & 0xff) << 24) |
                ((r & 0xff) << 16) |
                ((g & 0xff) << 8)  |
                ((b & 0xff));
    }

    /**
     * Reads absolute indices 0 to 3 as R, G, B, A, so the buffer's position is ignored and left
     * unchanged, and alpha moves to the top of the result.
     */
    public static int argb(ByteBuffer bb) {
        final byte r = bb.get(0);
        final byte g = bb.get(1);
        final byte b = bb.get(2);
        final byte a = bb.get(3);
        return argb(a, r, g, b);
    }

    public static float[] toFloatArray(int colour) {
        final int r = Color.red(colour);
        final int g = Color.green(colour);
        final int b = Color.blue(colour);
        final int a = Color.alpha(colour);
        return new float[] {intToFloat(r), intToFloat(g), intToFloat(b), intToFloat(a)};
    }

    // Converts a color channel value to float where 0 becomes 0.0 and 255 becomes 1.0
    private static float intToFloat(int colourChannel) {
        return colourChannel / 255.0f;
    }
}
