/*
 * Holds position, Z rotation and uniform scale for an object, and builds its 4x4 model matrix
 * lazily. Each setter marks the cache dirty, and getModelMatrix rebuilds the matrix only on the
 * next call after a change.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import android.opengl.Matrix;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector3;

public class Transform
{
    private Vector3 position = Vector3.ZERO;
    private Angle rotation = Angle.ZERO;
    private float scale = 1.0f;

    /**
     * Handed to callers directly, so writes to the returned array change the cached matrix until a
     * setter forces a rebuild.
     */
    private final float[] modelMatrix = new float[16]; // Cache final model matrix.
    private boolean dirty = true; // Flag to recompute model matrix when modified.

    public Vector3 getPosition()
    {
        return this.position;
    }

    public void setPosition( Vector3 position )
    {
        this.position = position;
        this.dirty = true;
    }

    public Angle getRotation()
    {
        return this.rotation;
    }

    public void setRotation( Angle rotation )
    {
        this.rotation = rotation;
        this.dirty = true;
    }

    public float getScale()
    {
        return this.scale;
    }

    public void setScale( float scale )
    {
        this.scale = scale;
        this.dirty = true;
    }

    public float[] getModelMatrix()
    {
        // Each call post-multiplies, giving T * R * S: a vertex is scaled, then rotated about Z,
        // then moved; scale 2, rotation 90, position (1, 0, 0) maps (1, 0, 0) to (1, 2, 0).
        if ( this.dirty )
        {
            // Reset to identity.
            Matrix.setIdentityM( modelMatrix, 0 );

            // Apply translation first.
            Matrix.translateM( modelMatrix, 0, position.x(), position.y(), position.z() );

            // Apply rotation around Z-axis.
            Matrix.rotateM( modelMatrix, 0, rotation.degrees(), 0f, 0f, 1f );

            // Apply scale.
            Matrix.scaleM( modelMatrix, 0, scale, scale, scale );

            this.dirty = false;
        }

        return modelMatrix;
    }
}
