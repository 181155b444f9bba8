/*
 * Writes the 21 fields of a work frame in order, four bytes each and little-endian, so field n
 * sits at byte offset 4n. WorkFrames.with overwrites one field of a built frame in place, so tests
 * can vary a single value.
 */
package tech.i4m.project.work;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the ECU's 84-byte work frames in the layout EcuWorkDataFactory reads: GPS connected and
 * valid, a 12 m swath, GPS 3 m ahead of the swath, coverage turn-on/off look-ahead of 2 m and a
 * ground speed of 10 m/s. Spreading sets master on and an output of 100 kg/ha.
 */
final class WorkFrames {

    /**
     * Latitude and longitude are stored as degrees × 10^7 and heading as degrees × 10^5, rounded.
     * For example, -33° becomes -330000000, which is within int range.
     */
    static byte[] frame(double latitude, double longitude, double headingDegrees, int timeOfWeekMs, boolean spreading) {
        return ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(2)
                .putFloat(spreading ? 100f : 0f)
                .putInt(0)
                .putFloat(500f)
                .putInt(200)
                .putInt(200)
                .putInt(spreading ? 1 : 0)
                .putInt(1)
                .putInt(300)
                .putInt((int) Math.round(headingDegrees * 1e5))
                .putInt(timeOfWeekMs)
                .putInt((int) Math.round(latitude * 1e7))
                .putInt((int) Math.round(longitude * 1e7))
                .putInt(10000)
                .putFloat(1.5f)
                .putInt(800)
                .putFloat(12f)
                .putInt(0)
                .putFloat(12f)
                .putInt(0b101)
                .putFloat(1f)
                .array();
    }

    /** The frame with the int at a byte offset replaced, or the float for a Float value. */
    static byte[] with(byte[] frame, int offset, Number value) {
        // Wraps the array instead of copying it, so the frame passed in is changed and returned;
        // nesting calls sets several fields of one frame.
        final ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        // Only a Float writes a float. An Integer, or any other Number, is written as its int
        // value, so a Double is truncated.
        if (value instanceof Float) {
            buffer.putFloat(offset, value.floatValue());
        } else {
            buffer.putInt(offset, value.intValue());
        }
        return frame;
    }
}
