/*
 * Samples the rendered frame at one projected world point and classifies that pixel's colour.
 * update projects the position to a window pixel and reads it into a four-byte buffer, and
 * isCoverageOverlapping interprets the last bytes read. setViewDimensions must hold the current
 * viewport, and update must run on the thread that owns the GL context.
 */
package tech.i4m.i4mglimplementationlib;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.i4mstandardlib.I4mColour;

public class I4mCoverageOverlapCalculator {

    /**
     * Reused for every read; it is all zero until the first update.
     */
    private final ByteBuffer colourBuffer;
    /**
     * Stays zero until setViewDimensions is called, which maps every point to pixel (0, 0).
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public I4mCoverageOverlapCalculator() {
        colourBuffer = ByteBuffer.allocate(4);
    }

    public void setViewDimensions(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void update(I4mVector3 position, float[] viewProjectionMatrix) {
        // Calculate world space position of sample point
        float[] worldSpacePos = { position.getX(), position.getY(), position.getZ(), 1f };
        // Transform world space to clip space
        float[] clipSpacePos = new float[4];
        // The result is homogeneous; dividing by w below puts visible points in the range [-1, 1].
        Matrix.multiplyMV(clipSpacePos, 0, viewProjectionMatrix, 0, worldSpacePos, 0);
        // Transform clip space to normalised device coordinates
        I4mVector3 ndcSpacePos = new I4mVector3(clipSpacePos[0] / clipSpacePos[3],
                                                clipSpacePos[1] / clipSpacePos[3],
                                                clipSpacePos[2] / clipSpacePos[3]);
        // Transform normalised device coordinates to window space
        int windowSpacePosX = (int) ((ndcSpacePos.getX() + 1) / 2f * viewWidth);
        // Example: NDC (0, 0) in a 1080 by 1920 view gives pixel (540, 960); y counts from the
        // bottom, as glReadPixels expects.
        int windowSpacePosY = (int) ((ndcSpacePos.getY() + 1) / 2f * viewHeight);
        // Read pixel colour
        GLES20.glReadPixels(windowSpacePosX, windowSpacePosY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, colourBuffer);
    }

    public boolean isCoverageOverlapping() {
        int colour = I4mColour.argb(colourBuffer);
        // Any blue component counts, except pure white, which also has full blue.
        return containsBlue(colour) && !isWhite(colour);
    }

    private boolean containsBlue(int colour) {
        return Color.blue(colour) > 0;
    }

    private boolean isWhite(int colour) {
        int red = Color.red(colour);
        int green = Color.green(colour);
        int blue = Color.blue(colour);

        return red == 255 && green == 255 && blue == 255;
    }
}
