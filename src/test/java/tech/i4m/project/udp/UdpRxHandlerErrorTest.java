/*
 * Feeds datagrams that the settings and work receive handlers must reject, and checks that each
 * one leaves the shared settings and the observers as the last good datagram left them. Every
 * datagram is copied to the start of one reused buffer and only its length is passed on. Bytes
 * from a longer earlier datagram therefore stay behind it, and a handler has to stop at the given
 * length.
 */
package tech.i4m.project.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.ecu.EcuWorkData;
import tech.i4m.project.utils.Globals;

/**
 * Datagrams the parsers reject, received into one reused buffer as UdpServer receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpRxHandlerErrorTest {

    /**
     * Never cleared. After the 84-byte frame, a 44-byte frame leaves bytes 44 to 83 of the earlier
     * frame behind it.
     */
    private final byte[] buffer = new byte[4096];

    private int receive(byte[] datagram) {
        // Copies to offset 0, and the returned length is where the handler must stop reading. A
        // datagram longer than 4096 bytes would throw here.
        System.arraycopy(datagram, 0, buffer, 0, datagram.length);
        return datagram.length;
    }

    private int receive(String datagram) {
        return receive(datagram.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void badSettingsJsonKeepsOldData() {
        final List<EcuSettingsData> updates = new ArrayList<>();
        final UdpRxHandlerSettings handler = new UdpRxHandlerSettings(updates::add);
        // One entry in each stored list and a pointer of 0, so the active product is Urea.
        handler.handleUdpMessage(buffer, receive("{\"productPointer\":0,\"storedProducts\":[\"Urea\"],"
                + "\"storedCals\":[1.5],\"storedWidths\":[24],\"storedDoorHeights\":[100]}"));
        final EcuSettingsData good = Globals.ecuSettingsData;
        assertEquals("Urea", good.getEcuProductData().getActiveProduct().getName());

        // Cut off inside a string, so the JSON does not parse.
        handler.handleUdpMessage(buffer, receive("{\"productPointer\":1,\"storedProducts\":[\"Ur"));
        // A string where the pointer is read as a number.
        handler.handleUdpMessage(buffer, receive("{\"productPointer\":\"first\"}"));
        // Two products, widths and door heights but only one calibration, so the lists' lengths
        // disagree.
        handler.handleUdpMessage(buffer, receive("{\"storedProducts\":[\"A\",\"B\"],\"storedCals\":[1],"
                + "\"storedWidths\":[24,24],\"storedDoorHeights\":[100,100]}"));

        // Only the first message replaced Globals.ecuSettingsData or reached the listener.
        assertSame(good, Globals.ecuSettingsData);
        assertEquals(1, updates.size());
    }

    @Test
    public void shortWorkFrameIsDropped() {
        final List<EcuWorkData> updates = new ArrayList<>();
        final UdpRxHandlerWork handler = new UdpRxHandlerWork();
        handler.addObserver(updates::add);
        // An int of 2 at offset 0 and the rate as a float at offset 4; the rest of the 84 bytes
        // are zero.
        final byte[] frame = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(2).putFloat(120f).array();
        handler.handleUdpMessage(buffer, receive(frame));
        assertEquals(1, updates.size());
        assertEquals(120.0, updates.get(0).getActualRateKgPerHa(), 0.001);

        // 44 bytes stop exactly where the latitude of a full frame starts (offset 44 in
        // WorkFrames' layout). The stale tail left in the buffer must not make up the difference.
        final byte[] shortFrame = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(2).putFloat(60f).array();
        handler.handleUdpMessage(buffer, receive(shortFrame));
        assertEquals(1, updates.size());
    }
}
