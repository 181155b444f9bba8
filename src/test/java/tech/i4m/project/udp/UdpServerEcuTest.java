/*
 * Runs the app's UdpServer singleton against a running EcuStandInProcess and waits for the
 * settings handler to fill Globals.ecuSettingsData from its replies. It then sends a command and
 * waits for a later reply to show the change. The singleton and Globals outlive each test, so
 * setup clears the settings and attaches the handler, and teardown detaches it before the process
 * closes.
 */
package tech.i4m.project.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.utils.Globals;

/**
 * The app's UdpServer against the ECU stand-in, with UdpRxHandlerSettings attached as the settings
 * screens attach it.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpServerEcuTest {

    private EcuStandInProcess ecu;
    private final UdpRxHandlerSettings handler = new UdpRxHandlerSettings(data -> { });

    @Before
    public void startEcuAndServer() throws Exception {
        // Cleared so the waits only pass on settings from this test's ECU, not on what an earlier
        // test left.
        Globals.ecuSettingsData = null;
        ecu = EcuStandInProcess.start();
        // Started as the app's start does (a no-op while it runs): an earlier test may have stopped it.
        UdpServer.getInstance().start();
        UdpServer.getInstance().setRxHandler(handler);
    }

    @After
    public void stopEcu() throws Exception {
        // Detached so the long-lived singleton keeps no handler from a finished test.
        UdpServer.getInstance().removeRxHandler(handler);
        ecu.close();
    }

    @Test
    public void connectsAndFillsSettingsFromEcu() {
        waitFor(() -> UdpServer.getInstance().getServerStatus() == UdpServerStatus.CONNECTED
                && Globals.ecuSettingsData != null);
        assertEquals(List.of("Urea", "Super", "Potash", "Lime"), productNames().subList(0, 4));
    }

    @Test
    public void commandChangesNextSettings() throws Exception {
        waitFor(() -> Globals.ecuSettingsData != null);
        // Renames product 1 only; product 0 must keep its name.
        UdpClient.send(EcuCommandGenerator.cmdSetProductName(1, "Gypsum"));
        waitFor(() -> productNames().get(1).equals("Gypsum"));
        assertEquals("Urea", productNames().get(0));
    }

    /**
     * Called only after the settings have arrived; on a null Globals.ecuSettingsData the first
     * call would throw NullPointerException.
     */
    private static List<String> productNames() {
        return Globals.ecuSettingsData.getEcuProductData().getProducts().stream()
                .map(EcuProduct::getName).collect(Collectors.toList());
    }

    /**
     * Polls every 50 ms for up to 15 s, then checks once more. A condition met at the last moment
     * still passes, and one never met fails with the message.
     */
    private static void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of returning early.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met within 15 s", condition.getAsBoolean());
    }
}
