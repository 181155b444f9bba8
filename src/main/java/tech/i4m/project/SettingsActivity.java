/*
 * Base for settings screens. On top of ComsActivity's status handling, it registers a settings
 * receive handler with the UDP server while resumed, built with this activity as its
 * EcuSettingsDataObserver.
 */
package tech.i4m.project;

import tech.i4m.project.ecu.EcuSettingsDataObserver;
import tech.i4m.project.udp.UdpRxHandler;
import tech.i4m.project.udp.UdpRxHandlerSettings;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.utils.Globals;

public abstract class SettingsActivity extends ComsActivity implements EcuSettingsDataObserver {

    /**
     * The handler is constructed with this activity as the observer passed to
     * UdpRxHandlerSettings.
     */
    private final UdpRxHandler udpRxHandler = new UdpRxHandlerSettings(this);

    @Override
    protected void onResume() {
        super.onResume();

        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.setRxHandler(udpRxHandler);

        // Replays the last settings held in Globals right away, so the screen can fill in before a
        // new update arrives; the call is skipped while none has been stored (null).
        if (Globals.ecuSettingsData != null) {
            onEcuSettingsDataUpdated(Globals.ecuSettingsData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeRxHandler(udpRxHandler);
    }
}
