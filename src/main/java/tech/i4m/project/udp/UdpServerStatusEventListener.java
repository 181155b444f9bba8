/*
 * Callback that UdpServer invokes from its receive thread on every status update.
 */
package tech.i4m.project.udp;

public interface UdpServerStatusEventListener {
    void onUdpServerStatusUpdated(UdpServerStatus serverStatus);
}
