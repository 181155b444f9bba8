/*
 * Passes single work frames, built by WorkFrames and parsed by EcuWorkDataFactory, through one
 * converter. It checks which calls return a machine and whether that machine's first coverage lane
 * is active. The converter remembers earlier fixes, so the calls form one track north at 2 m per
 * 200 ms, and each case is judged against the fix before it.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.project.ecu.EcuWorkDataFactory;

/**
 * Which GPS fixes of the ECU's work frames reach the scene, and which of them paint coverage.
 */
public class EcuWorkDataToI4mMachineConverterTest {

    /**
     * Degrees of latitude per metre, taking one degree as about 111195 m.
     */
    private static final double METRE = 1 / 111195.0;

    private final EcuWorkDataToI4mMachineConverter converter = new EcuWorkDataToI4mMachineConverter();

    private I4mMachine convert(double northMetres, int timeOfWeekMs) {
        // A fix the given number of metres north of -33° on the 116° E meridian, heading 0,
        // spreading, at the given time of week.
        return converter.convert(EcuWorkDataFactory.from(WorkFrames.frame(-33 + northMetres * METRE, 116, 0, timeOfWeekMs, true)));
    }

    private static boolean spreading(I4mMachine machine) {
        return machine.getCoverageLanes().get(0).isActive();
    }

    @Test
    public void repeatedJumpingOrInvalidFixesLeaveAGapInTheCoverage() {
        // The first fix has nothing to compare with; the next is drawn without coverage.
        assertNull(convert(0, 1000));
        // 2 m and 200 ms after the first fix, a machine is returned but it is not spreading.
        assertFalse(spreading(convert(2, 1200)));
        assertTrue(spreading(convert(4, 1400)));

        // The same time of week again is no new fix.
        assertNull(convert(6, 1400));
        I4mMachine afterRepeat = convert(6, 1600);
        assertFalse(spreading(afterRepeat));
        assertTrue(spreading(convert(8, 1800)));

        // A jump of 50 m moves the machine but paints nothing across the gap.
        I4mMachine afterJump = convert(58, 2000);
        assertFalse(spreading(afterJump));
        // The machine is placed at the new fix itself: -33° plus 58 m of latitude.
        assertEquals(-33 + 58 * METRE, afterJump.getLocation().getLatitude(), 1e-7);
        assertTrue(spreading(convert(60, 2200)));

        // An invalid fix is dropped.
        byte[] invalid = WorkFrames.frame(-33 + 62 * METRE, 116, 0, 2400, true);
        // Sets the low byte of the GPS flags int at offset 76 from 0b101 to 1.
        invalid[76] = 1;
        assertNull(converter.convert(EcuWorkDataFactory.from(invalid)));
        // The fix after the dropped one has no good fix to follow, so it paints nothing.
        assertFalse(spreading(convert(64, 2600)));
    }
}
