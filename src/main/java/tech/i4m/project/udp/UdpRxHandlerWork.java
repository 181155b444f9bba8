/*
 * Handles incoming traffic while the app wants work data, the mirror of the settings handler. A
 * work message is parsed by EcuWorkDataFactory and passed to each registered observer in the order
 * they were added. A settings message makes this handler ask the controller to switch to work
 * mode. Observers are kept in a plain list.
 */
package tech.i4m.project.udp;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuWorkData;
import tech.i4m.project.ecu.EcuWorkDataFactory;
import tech.i4m.project.ecu.EcuWorkDataObserver;

public class UdpRxHandlerWork extends UdpRxHandler {

    private final List<EcuWorkDataObserver> observers = new ArrayList<>();

    @Override
    void handleWorkMessage(final byte[] buffer, final int length) {
        try {
            // Parsing uses only the first length bytes; a parse failure is printed and no
            // observer is notified.
            EcuWorkData ecuWorkData = EcuWorkDataFactory.from(Arrays.copyOf(buffer, length));
            for (EcuWorkDataObserver observer : observers) {
                observer.onEcuWorkDataUpdated(ecuWorkData);
            }
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    void handleSettingsMessage(final byte[] buffer, final int length) {
        try {
            // Each settings message received triggers its own mode request, sent asynchronously
            // through UdpClient.
            String setComsModeToWorkMessage = EcuCommandGenerator.setComsModeToWork();
            UdpClient.send(setComsModeToWorkMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are detected with equals, so the same observer is notified at most once per
     * message.
     */
    public void addObserver(EcuWorkDataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(EcuWorkDataObserver observer) {
        // Removing an observer that was never added does nothing.
        observers.remove(observer);
    }

}
