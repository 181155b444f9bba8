/*
 * Reads one framebuffer pixel with glReadPixels into a reused four-byte RGBA buffer, then converts
 * those bytes into a Colour.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import tech.i4m.i4mgraphicslib.standard.Colour;

public abstract class PixelReader {
    private final ByteBuffer rgbaColourBuffer = ByteBuffer.allocateDirect(4);

    protected Colour readPixelColour(int x, int y) {
        GLES20.glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaColourBuffer);
        return Colour.fromRgbaColour(rgbaColourBuffer);
    }
}
