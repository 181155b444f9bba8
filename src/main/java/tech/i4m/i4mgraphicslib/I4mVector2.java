/*
 * An immutable 2D point; sum returns a new vector and leaves both inputs unchanged.
 */
package tech.i4m.i4mgraphicslib;

/**
 * A 2D vector in GL world space: x is east (scaled longitude), y is north (latitude).
 */
public class I4mVector2 {

    private final float x;
    private final float y;

    /**
     * The origin.
     */
    public I4mVector2() {
        this(0f, 0f);
    }

    public I4mVector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * A null argument throws NullPointerException on the field access.
     */
    public static I4mVector2 sum(I4mVector2 a, I4mVector2 b) {
        return new I4mVector2(a.x + b.x, a.y + b.y);
    }
}
