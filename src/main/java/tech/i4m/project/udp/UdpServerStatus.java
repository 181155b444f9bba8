/*
 * Connection states that UdpServer reports to its status listener.
 */
package tech.i4m.project.udp;

public enum UdpServerStatus {
    CONNECTED,
    CONTROLLER_BUSY,
    DISCONNECTED
}
