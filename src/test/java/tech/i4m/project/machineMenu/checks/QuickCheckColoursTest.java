/*
 * Checks the quick-check table's colour bands with no ECU answering, feeding settings JSON
 * straight to the screen through feed. settings builds one complete message with a single stored
 * product, so each feed replaces all of the table's input. The first two feeds sit on each band's
 * edges and must leave every row green. The next two move values just past those edges and expect
 * red on the rows named, and they check the fault text of rows that have more than one fault.
 */
package tech.i4m.project.machineMenu.checks;

import static org.junit.Assert.assertEquals;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.feed;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.textColor;

import java.net.DatagramSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;

/**
 * The quick check's bands: each row green ("Normal") at the edge of its band, red just past it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCheckColoursTest {

    /**
     * Every info row in the table, all expected green after the two in-band feeds.
     */
    private static final int[] INFO = {R.id.quickChecksProductRateInfo, R.id.quickChecksProductCalInfo,
            R.id.quickChecksSpreadWidthInfo, R.id.quickChecksDoorHeightSettingInfo,
            R.id.quickChecksDoorHeightSensorInfo, R.id.quickChecksDoorWidthInfo,
            R.id.quickChecksRollerDiameterInfo, R.id.quickChecksBeltSensorCalInfo, R.id.quickChecksGpsSpeedInfo,
            R.id.quickChecksHectareFactorInfo, R.id.quickChecksBeltMotorSettingsInfo,
            R.id.quickChecksPowerSupplyInfo};

    /**
     * Held for the whole class, opened before the first test and closed after the last.
     */
    private static DatagramSocket ecuOff;

    @BeforeClass
    public static void noEcu() throws Exception {
        ecuOff = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecuOff.close();
    }

    @Before
    public void setUp() {
        host();
    }

    /**
     * Builds one settings message with eeFlags fixed at 2 and GPS speed at 0. Doubles go in
     * through Java's string form, so 300 becomes "300.0" while 0.969 stays "0.969".
     */
    private static String settings(double cal, double width, int doorMm, int actualDoorMm, int doorWidthMm,
            int rollerMm, int pulses, int manualSpeed, double haFactor, int jumpStart, int speed, int brake,
            int targetSize, double volts) {
        return "{\"productPointer\":0,\"storedProducts\":[\"Urea\"],\"storedCals\":[" + cal + "],\"storedWidths\":["
                + width + "],\"storedDoorHeights\":[" + doorMm + "],\"gpsSpeedMmPerSec\":0,\"battVoltFlt\":" + volts
                + ",\"eeFlags\":2,\"actualDoorHeightMm\":" + actualDoorMm + ",\"doorWidthMm\":" + doorWidthMm
                + ",\"rollerDiameterMm\":" + rollerMm + ",\"rollerPulsesPerRev\":" + pulses
                + ",\"manualGroundSpeedMmPerSec\":" + manualSpeed + ",\"hectareFactorFlt\":" + haFactor
                + ",\"valve1JumpStart\":" + jumpStart + ",\"valve1Speed\":" + speed + ",\"valve1Brake\":" + brake
                + ",\"valve1TargetSize\":" + targetSize + "}";
    }

    private static void assertRows(ChecksQuickCheckActivity table, int colour, int... rows) {
        for (final int row : rows) {
            // The row's resource name is the assert message, so a failure names the row.
            assertEquals(app().getResources().getResourceEntryName(row), app().getColor(colour), textColor(table, row));
        }
    }

    @Test
    public void greenAtTheBandEdgesRedJustPast() {
        final ChecksQuickCheckActivity table = start(ChecksQuickCheckActivity.class);
        // Edge values go in pairs: 8.0 V and hectare factor 0.969 here, 15.0 V and 1.031 in the
        // next feed, for example.
        feed(table, settings(300, 8, 20, 27, 600, 120, 400, 0, 0.969, 9, 91, 9, 91, 8.0));
        assertRows(table, R.color.greenDeep, INFO);
        feed(table, settings(1800, 38, 180, 173, 900, 349, 900, 0, 1.031, 91, 9, 91, 9, 15.0));
        assertRows(table, R.color.greenDeep, INFO);

        // Each value goes just past an edge: 15.1 V, factor 1.032, and a sensor height of 189
        // against a setting of 181. Manual speed 1 turns the GPS speed row red. The product-rate
        // row is left out of the red list.
        feed(table, settings(299.9, 38.1, 181, 189, 901, 351, 901, 1, 1.032, 92, 50, 50, 50, 15.1));
        assertRows(table, R.color.redDeep, R.id.quickChecksProductCalInfo, R.id.quickChecksSpreadWidthInfo,
                R.id.quickChecksDoorHeightSettingInfo, R.id.quickChecksDoorHeightSensorInfo,
                R.id.quickChecksDoorWidthInfo, R.id.quickChecksRollerDiameterInfo,
                R.id.quickChecksBeltSensorCalInfo, R.id.quickChecksGpsSpeedInfo,
                R.id.quickChecksHectareFactorInfo, R.id.quickChecksBeltMotorSettingsInfo,
                R.id.quickChecksPowerSupplyInfo);
        assertEquals("Fault doesn't match height setting", text(table, R.id.quickChecksDoorHeightSensorInfo));
        assertEquals("Fault manual speed is on", text(table, R.id.quickChecksGpsSpeedInfo));
        assertEquals("Caution Jump-Start is high", text(table, R.id.quickChecksBeltMotorSettingsInfo));

        // The other side: a calibration of 49 under the minimum of 50 that the text names, 7.9 V
        // and factor 0.968. Manual speed is back at 0, so the GPS speed row is not expected red.
        feed(table, settings(49, 0.4, 9, 0, 599, 119, 399, 0, 0.968, 50, 50, 8, 50, 7.9));
        assertRows(table, R.color.redDeep, R.id.quickChecksProductCalInfo, R.id.quickChecksSpreadWidthInfo,
                R.id.quickChecksDoorHeightSettingInfo, R.id.quickChecksDoorHeightSensorInfo,
                R.id.quickChecksDoorWidthInfo, R.id.quickChecksRollerDiameterInfo,
                R.id.quickChecksBeltSensorCalInfo, R.id.quickChecksHectareFactorInfo,
                R.id.quickChecksBeltMotorSettingsInfo, R.id.quickChecksPowerSupplyInfo);
        assertEquals("Fault too small (min=50)", text(table, R.id.quickChecksProductCalInfo));
        assertEquals("Fault too low", text(table, R.id.quickChecksDoorHeightSensorInfo));
        assertEquals("Caution Snap-to-Rate is high", text(table, R.id.quickChecksBeltMotorSettingsInfo));
    }

    @Test
    public void doorSensorRowRedWithoutActuator() {
        final ChecksQuickCheckActivity table = start(ChecksQuickCheckActivity.class);
        feed(table, settings(300, 8, 100, 100, 600, 120, 400, 0, 1, 50, 50, 50, 50, 12)
                .replace("\"eeFlags\":2", "\"eeFlags\":0"));
        assertEquals("no signal", text(table, R.id.quickChecksDoorHeightSensor));
        assertEquals("Actuator not installed", text(table, R.id.quickChecksDoorHeightSensorInfo));
        assertRows(table, R.color.redDeep, R.id.quickChecksDoorHeightSensorInfo);
    }
}
