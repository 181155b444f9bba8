/*
 * Reads the colour of one framebuffer pixel with glReadPixels and maps it back to a control value
 * by finding the table entry whose colour matches exactly. It must run on a thread with a current
 * GL context.
 */
package tech.i4m.i4mglimplementationlib;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import tech.i4m.i4mstandardlib.I4mColour;

public class I4mControlValueCalculatorScreenSpace {
    private final ByteBuffer colourBuffer = ByteBuffer.allocate(4);
    private final HashMap<Double, Integer> controlValueColours;

    public I4mControlValueCalculatorScreenSpace(HashMap<Double, Integer> controlValueColours) {
        this.controlValueColours = controlValueColours;
    }

    /**
     * The table is scanned in HashMap order, so if two values share a colour either may be
     * returned; with no match the result is 0.
     */
    public double getControlValue(int x, int y) {
        GLES20.glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, colourBuffer);

        int pixelColour = I4mColour.argb(colourBuffer);
        for (Map.Entry<Double, Integer> entry : controlValueColours.entrySet()) {
            Integer controlValueColour = entry.getValue();
            if (pixelColour == controlValueColour) {
                return entry.getKey();
            }
        }

        return 0f;
    }
}
