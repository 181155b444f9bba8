/*
 * Finds the control value under a world-space point. update projects the point through a
 * view-projection matrix to a window pixel and reads that pixel's colour into a buffer kept in the
 * object. getControlValue later matches that stored colour against a table of value colours. Call
 * setViewDimensions with the current viewport size before update, and call update before
 * getControlValue.
 */
package tech.i4m.i4mglimplementationlib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.i4mstandardlib.I4mColour;

public class I4mControlValueCalculatorWorldSpace {
    private final ByteBuffer colourBuffer = ByteBuffer.allocate(4);
    private final HashMap<Double, Integer> controlValueColours;
    /**
     * These stay 0 until setViewDimensions is called, and until then every point maps to pixel (0,
     * 0).
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public I4mControlValueCalculatorWorldSpace(HashMap<Double, Integer> controlValueColours) {
        this.controlValueColours = controlValueColours;
    }

    public void setViewDimensions(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    //Projects the given world space position to window space
    //and reads the colour of the pixel there.
    public void update(I4mVector3 position, float[] viewProjectionMatrix) {
        float[] worldSpacePos = new float[]
                {
                        position.getX(),
                        position.getY(),
                        position.getZ(),
                        1
                };

        float[] clipSpacePos = new float[4];

        Matrix.multiplyMV(
                clipSpacePos,
                0,
                viewProjectionMatrix,
                0,
                worldSpacePos,
                0
        );

        // The perspective divide by w turns clip coordinates into normalized device coordinates,
        // which lie between -1 and 1 for visible points.
        I4mVector3 ndcSpacePos = new I4mVector3(
                clipSpacePos[0] / clipSpacePos[3],
                clipSpacePos[1] / clipSpacePos[3],
                clipSpacePos[2] / clipSpacePos[3]
        );

        // Maps NDC -1..1 to 0..width; for example, x = 0.5 with width 800 gives (1.5 / 2) * 800 =
        // 600. The cast truncates toward zero.
        int windowSpacePosX = (int) ((ndcSpacePos.getX() + 1) / 2.0f * viewWidth);
        int windowSpacePosY = (int) ((ndcSpacePos.getY() + 1) / 2.0f * viewHeight);
        GLES20.glReadPixels(windowSpacePosX, windowSpacePosY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, colourBuffer);
    }

    /**
     * Matches the colour read by the most recent update, and an unmatched colour yields 0.
     */
    public double getControlValue() {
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
