/*
 * Wraps one OpenGL ES element array buffer. The constructor reserves a buffer name, then each
 * factory binds it and either allocates unfilled storage for later updates or uploads a fixed
 * index array. Every factory leaves the new buffer bound to GL_ELEMENT_ARRAY_BUFFER. Like every
 * GLES20 call here, this needs a current GL context on the calling thread. The stored count is in
 * indices, not bytes.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class GlIndexBuffer
{
    public enum IndexType
    {
        SHORT( 2 ),
        INT( 4 );

        /**
         * Size of one index in bytes, used to turn an index count into a byte size.
         */
        final int bytes;

        IndexType( int bytes )
        {
            this.bytes = bytes;
        }
    }

    /**
     * One-element array because glGenBuffers writes the generated name into an array.
     */
    private final int[] bufferId = new int[1];
    private final int count;

    private GlIndexBuffer( int count )
    {
        this.count = count;
        GLES20.glGenBuffers( 1, bufferId, 0 );
    }

    public static GlIndexBuffer asDynamicBuffer( int count, IndexType indexType )
    {
        GlIndexBuffer indexBuffer = new GlIndexBuffer( count );
        indexBuffer.bind();
        // Example: 600 SHORT indices reserve 1200 bytes; a null data pointer allocates without
        // filling.
        GLES20.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, indexType.bytes * count, null, GLES20.GL_DYNAMIC_DRAW );
        return indexBuffer;
    }

    public static GlIndexBuffer asStaticBuffer( int[] indices )
    {
        GlIndexBuffer indexBuffer = new GlIndexBuffer( indices.length );
        indexBuffer.bind();
        IntBuffer intBuffer = BufferUtils.intArrayToIntBuffer( indices );
        // Byte size is capacity times 4 for int indices, and times 2 for shorts below, matching
        // the sizes in IndexType.
        GLES20.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, intBuffer.capacity() * 4, intBuffer, GLES20.GL_STATIC_DRAW );
        return indexBuffer;
    }

    public static GlIndexBuffer asStaticBuffer( short[] indices )
    {
        GlIndexBuffer indexBuffer = new GlIndexBuffer( indices.length );
        indexBuffer.bind();
        ShortBuffer shortBuffer = BufferUtils.shortArrayToShortBuffer( indices );
        GLES20.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, shortBuffer.capacity() * 2, shortBuffer, GLES20.GL_STATIC_DRAW );
        return indexBuffer;
    }

    public void bind()
    {
        GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId[0] );
    }

    public void unbind()
    {
        // Clears the element-array binding for the whole context, whichever buffer was bound.
        GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );
    }

    public int getCount()
    {
        return count;
    }

}
