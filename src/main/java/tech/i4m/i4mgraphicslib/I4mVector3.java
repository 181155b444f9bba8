/*
 * A three-component vector used for camera position, look-at and up, and for model positions;
 * cross and fromVector2 build new vectors, while normalise rewrites this one.
 */
package tech.i4m.i4mgraphicslib;

/**
 * A 3D vector in GL world space; z is the height above the ground plane. Only normalise changes
 * it in place.
 */
public class I4mVector3 {

    private float x;
    private float y;
    private float z;

    /**
     * The origin.
     */
    public I4mVector3() {
        this(0f, 0f, 0f);
    }

    public I4mVector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /**
     * Scales this vector to unit length in place. A zero vector is left as it is.
     */
    public void normalise() {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // Skipping zero length avoids 0/0, which would make every component NaN.
        if (length == 0f) return;
        x /= length;
        y /= length;
        z /= length;
    }

    /**
     * Right-handed cross product a × b; for example x × y gives z.
     */
    public static I4mVector3 cross(I4mVector3 a, I4mVector3 b) {
        // Argument order sets the sign: y × x gives (0, 0, −1), the opposite of x × y.
        return new I4mVector3(
                a.y * b.z - a.z * b.y,
                a.z * b.x - a.x * b.z,
                a.x * b.y - a.y * b.x
        );
    }

    /**
     * Places a 2D point on the ground plane (z = 0).
     */
    public static I4mVector3 fromVector2(I4mVector2 vector2) {
        return new I4mVector3(vector2.getX(), vector2.getY(), 0f);
    }
}
