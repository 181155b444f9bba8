/*
 * Wraps one OpenGL ES array buffer of floats, either created with unfilled storage for later
 * updates or filled once from an array. Each factory leaves the new buffer bound to
 * GL_ARRAY_BUFFER.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GlVertexBuffer
{
    private final int[] bufferId = new int[1];

    private GlVertexBuffer()
    {
        GLES20.glGenBuffers( 1, bufferId, 0 );
    }

    public static GlVertexBuffer asDynamicBuffer( int count )
    {
        GlVertexBuffer vertexBuffer = new GlVertexBuffer();
        vertexBuffer.bind();
        // count is in floats, so the size is count * 4 bytes: 300 floats reserve 1200 bytes of
        // unfilled storage.
        GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, count * 4, null, GLES20.GL_DYNAMIC_DRAW );
        return vertexBuffer;
    }

    public static GlVertexBuffer asStaticBuffer( float[] vertices )
    {
        GlVertexBuffer vertexBuffer = new GlVertexBuffer();
        vertexBuffer.bind();
        FloatBuffer floatBuffer = BufferUtils.floatArrayToFloatBuffer( vertices );
        GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, GLES20.GL_STATIC_DRAW );
        return vertexBuffer;
    }

    public void bind()
    {
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, bufferId[0] );
    }

    public void unbind()
    {
        // Unbinds GL_ARRAY_BUFFER for the context, not only this buffer.
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
    }
}
