/*
 * Immutable RGBA colour stored as four channel bytes, plus a float array in the 0–1 range for
 * shader uniforms. Channels can come from raw bytes, from ints clamped to 0–255, or from floats
 * clamped to 0–1 and rounded. Static factories build colours from HSL or from a four-byte buffer.
 * Equality and hashing compare only the four bytes.
 */
package tech.i4m.i4mgraphicslib.standard;

import androidx.core.math.MathUtils;

import java.nio.ByteBuffer;

/**
 * Immutable class that represents a mainly-opaque 32bit RGBA colour
 */
public class Colour {

    public static final Colour BLACK = new Colour(0f, 0f, 0f, 1f);

    public static final Colour DARK_GREEN = new Colour(0f, 0.7f, 0f, 1f);

    public static final Colour GREY = new Colour(0.5f, 0.5f, 0.5f, 1f);

    public static final Colour LIGHT_BLUE = new Colour(0f, 0.706f, 1f, 1f);

    public static final Colour RED = new Colour(1f, 0f, 0f, 1f);

    public static final Colour TRANSPARENT = new Colour(0, 0, 0, 0);

    public static final Colour YELLOW = new Colour(1f, 1f, 0f, 1f);

    /**
     * Channel values 0–255 sit in Java's signed byte, so 200 is held as -56. toFloat masks with
     * 0xFF to get 200 back.
     */
    private final byte red;
    private final byte green;
    private final byte blue;
    private final byte alpha;
    /**
     * asFloatRGBA hands out this same array, so callers must treat it as read-only.
     */
    private final float[] floatRGBA;

    public Colour(byte red, byte green, byte blue, byte alpha) {
        this.red   = red;
        this.green = green;
        this.blue  = blue;
        this.alpha = alpha;

        floatRGBA = new float[]{ toFloat(this.red),
                                 toFloat(this.green),
                                 toFloat(this.blue),
                                 toFloat(this.alpha) };
    }

    /**
     * Out-of-range ints are clamped before the byte cast. For example, 300 becomes 255, stored as
     * -1, and -5 becomes 0.
     */
    public Colour(int red, int green, int blue, int alpha) {
        this.red   = intToByte(red);
        this.green = intToByte(green);
        this.blue  = intToByte(blue);
        this.alpha = intToByte(alpha);

        floatRGBA = new float[]{ toFloat(this.red),
                                 toFloat(this.green),
                                 toFloat(this.blue),
                                 toFloat(this.alpha) };
    }

    private byte intToByte(int x) {
        return (byte) MathUtils.clamp(x, 0, 255);
    }

    /**
     * Each channel is clamped, scaled and rounded, so 0.706 × 255 = 180.03 gives 180. floatRGBA
     * keeps the arguments as given rather than rebuilding them from the rounded bytes.
     */
    public Colour(float red, float green, float blue, float alpha) {
        this.red   = floatToByte(red);
        this.green = floatToByte(green);
        this.blue  = floatToByte(blue);
        this.alpha = floatToByte(alpha);

        floatRGBA = new float[] { red, green, blue, alpha };
    }

    private byte floatToByte(float x) {
        return (byte) Math.round(MathUtils.clamp(x, 0f, 1f) * 255f);
    }

    /**
     * Standard HSL-to-RGB conversion. c is the chroma, x is the second-largest component and m
     * lifts all channels to the lightness. The 60° sector of the hue picks the channel order.
     * Worked case: h = 120, s = 1, l = 0.5 gives c = 1, x = 0, m = 0, which lands in the h < 180
     * branch and yields (0, 255, 0). Alpha is always fully opaque.
     */
    public static Colour fromHSL(double h, double s, double l) {

        h = MathUtils.clamp(h, 0.0, 360.0);
        s = MathUtils.clamp(s, 0.0, 1.0);
        l = MathUtils.clamp(l, 0.0, 1.0);

        double c = (1 - Math.abs(2 * l - 1)) * s;
        double x = c * (1 - Math.abs((h / 60) % 2 - 1));
        double m = l - c / 2;

        double r, g, b;

        if (h < 60) { r = c; g = x; b = 0; }
        else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; }
        else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }

        byte red   = (byte) Math.round((r + m) * 255);
        byte green = (byte) Math.round((g + m) * 255);
        byte blue  = (byte) Math.round((b + m) * 255);

        byte alpha = (byte) 255;

        return new Colour(red, green, blue, alpha);
    }

    /**
     * Absolute get(index) reads bytes 0–3 without moving the buffer's position. Any capacity other
     * than 4 throws IllegalArgumentException.
     */
    public static Colour fromRgbaColour(ByteBuffer rgbaColour) {
        if (rgbaColour.capacity() != 4) {
            throw new IllegalArgumentException("ByteBuffer must have capacity of 4");
        }

        byte red   = rgbaColour.get(0);
        byte green = rgbaColour.get(1);
        byte blue  = rgbaColour.get(2);
        byte alpha = rgbaColour.get(3);

        return new Colour(red, green, blue, alpha);
    }

    public byte getRed() {
        return red;
    }

    public byte getGreen() {
        return green;
    }

    public byte getBlue() {
        return blue;
    }

    public byte getAlpha() {
        return alpha;
    }

    public float[] asFloatRGBA() {
        return floatRGBA;
    }

    private float toFloat(byte colourChannel) {
        int unsignedByte = colourChannel & 0xFF;
        return unsignedByte / 255f;
    }

    /**
     * True for any non-zero blue byte, including values above 127 that are stored as negative.
     */
    public boolean containsBlue() {
        return blue != 0;
    }

    /**
     * Alpha is not checked, so a transparent white still counts as white.
     */
    public boolean isWhite() {
        return red == (byte) 0xFF && green == (byte) 0xFF && blue == (byte) 0xFF;
    }

    /**
     * hashCode uses the same four bytes, so equal colours hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass comparison means an instance of a subclass never equals a plain Colour.
        if (obj == null || getClass() != obj.getClass()) return false;
        Colour colour = (Colour) obj;
        return red == colour.getRed() &&
                green == colour.getGreen() &&
                blue == colour.getBlue() &&
                alpha == colour.getAlpha();
    }

    @Override
    public int hashCode() {
        // The signed byte values go into the 31-multiplier hash, so a channel of 255 contributes
        // -1.
        int result = red;
        result = 31 * result + green;
        result = 31 * result + blue;
        result = 31 * result + alpha;
        return result;
    }

}
