/*
 * Routes each received datagram to one of two subclass hooks, chosen by its first four bytes.
 */
package tech.i4m.project.udp;

/**
 * Parent class for handling specific UDP comms types.
 */
public abstract class UdpRxHandler {

    public void handleUdpMessage(final byte[] buffer, final int length) {
        if (isWorkMessage(buffer)) {
            handleWorkMessage(buffer, length);
        } else {
            handleSettingsMessage(buffer, length);
        }
    }

    abstract void handleWorkMessage(byte[] buffer, int length);

    abstract void handleSettingsMessage(byte[] buffer, int length);

    /**
     * Checks the whole array, not just the received length; an array shorter than four bytes is
     * treated as a settings message.
     */
    private boolean isWorkMessage(byte[] buffer) {
        if (buffer.length < 4) {
            return false;
        }
        return buffer[0] == 0x02 && buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x00;
    }

}
