/*
 * Handles incoming traffic while the app wants settings data. A settings message is parsed as JSON
 * into EcuSettingsData, stored in Globals and passed to the observer. A heartbeat goes out after
 * every settings message, whether it parsed or not. A work message instead makes this handler ask
 * the controller to switch to settings mode.
 */
package tech.i4m.project.udp;

import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.ecu.EcuSettingsDataFactory;
import tech.i4m.project.ecu.EcuSettingsDataObserver;
import tech.i4m.project.utils.Globals;

public class UdpRxHandlerSettings extends UdpRxHandler {

    private final EcuSettingsDataObserver observer;

    public UdpRxHandlerSettings(EcuSettingsDataObserver observer) {
        this.observer = observer;
    }

    @Override
    void handleSettingsMessage(byte[] buffer, int length) {
        // Only the received length is decoded; a JSON error skips storing and notifying, but the
        // heartbeat below is still sent.
        String jsonString = new String(buffer, 0, length);
        try {
            JSONObject json = new JSONObject(jsonString);
            EcuSettingsData ecuSettingsData = EcuSettingsDataFactory.fromJson(json);
            Globals.ecuSettingsData = ecuSettingsData;
            observer.onEcuSettingsDataUpdated(ecuSettingsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendHeartbeat();
    }

    @Override
    void handleWorkMessage(byte[] buffer, int length) {
        try {
            // One mode request is sent per work message received, so a run of work traffic
            // produces a run of requests.
            String setComsModeToSettingsMessage = EcuCommandGenerator.setComsModeToSettings();
            UdpClient.send(setComsModeToSettingsMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHeartbeat() {
        try {
            String heartbeat = EcuCommandGenerator.cmdHeartbeat();
            UdpClient.send(heartbeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
