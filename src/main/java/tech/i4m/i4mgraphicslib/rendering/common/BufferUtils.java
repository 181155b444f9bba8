/*
 * Each public method sizes a byte buffer to the array length times the element width, views it as
 * the typed buffer, copies the array in and rewinds; allocate is the one place that makes the
 * memory direct and native-ordered.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Copies arrays into direct, native-order buffers, the only memory GL reads vertex and index data
 * from. Each buffer is rewound to position 0, ready to be handed to GL.
 */
public class BufferUtils
{
    public static FloatBuffer floatArrayToFloatBuffer( float[] values )
    {
        // The size is in bytes: 6 floats need 6 × 4 = 24 bytes.
        FloatBuffer floatBuffer = allocate( values.length * Float.BYTES ).asFloatBuffer();
        floatBuffer.put( values );
        ( (Buffer) floatBuffer ).position( 0 );
        return floatBuffer;
    }

    public static IntBuffer intArrayToIntBuffer( int[] values )
    {
        IntBuffer intBuffer = allocate( values.length * Integer.BYTES ).asIntBuffer();
        intBuffer.put( values );
        ( (Buffer) intBuffer ).position( 0 );
        return intBuffer;
    }

    public static ShortBuffer shortArrayToShortBuffer( short[] values )
    {
        ShortBuffer shortBuffer = allocate( values.length * Short.BYTES ).asShortBuffer();
        shortBuffer.put( values );
        ( (Buffer) shortBuffer ).position( 0 );
        return shortBuffer;
    }

    private static ByteBuffer allocate( int bytes )
    {
        // Native order matters because GL reads the raw bytes as the device's own values, and
        // ByteBuffer's default big-endian order would scramble them on little-endian hardware.
        return ByteBuffer.allocateDirect( bytes ).order( ByteOrder.nativeOrder() );
    }
}
