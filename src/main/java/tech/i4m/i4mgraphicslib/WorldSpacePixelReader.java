/*
 * Projects a world-space position to window pixel coordinates with a view-projection matrix and
 * reads the colour there. Until setViewDimensions supplies nonzero sizes, every read returns
 * transparent.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.Matrix;

import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.standard.Colour;

public abstract class WorldSpacePixelReader extends PixelReader {
    private int viewWidth = 0;
    private int viewHeight = 0;

    public void setViewDimensions(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    protected Colour readPixelColour(Vector3 position, float[] viewProjectionMatrix) {
        if (viewWidth == 0 || viewHeight == 0) {
            return Colour.TRANSPARENT;
        }

        int[] windowSpace = toWindowSpace(position, viewProjectionMatrix);

        return readPixelColour(windowSpace[0], windowSpace[1]);
    }

    private int[] toWindowSpace (Vector3 position, float[] viewProjectionMatrix) {
        float[] worldSpacePos = new float[] { position.x(), position.y(), position.z(), 1};

        int[] windowSpace = new int[2];
        float[] clipSpacePos = new float[4];

        Matrix.multiplyMV(clipSpacePos, 0, viewProjectionMatrix, 0, worldSpacePos, 0);

        // The perspective divide gives normalized device coordinates, which lie in -1..1 for
        // visible points.
        float ndcX = clipSpacePos[0] / clipSpacePos[3];
        float ndcY = clipSpacePos[1] / clipSpacePos[3];

        // With a width of 800, ndcX 0 maps to (0+1)/2*800 = 400. Y is not flipped, which matches
        // the bottom-left origin of glReadPixels.
        windowSpace[0] = (int) ((ndcX + 1.0f) / 2.0f * viewWidth);
        windowSpace[1] = (int) ((1.0f + ndcY) / 2.0f * viewHeight);

        return windowSpace;
    }
}
