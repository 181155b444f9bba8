/*
 * Runs autocalibration as a sampled loop: update is called repeatedly, sets itself up from the ECU
 * data on its first call, then refreshes its inputs and runs runCal once every 8 calls. runCal
 * first checks that autocal may run at all, then whether logging conditions hold. While they hold,
 * it pushes one segment through the FIFO, adds the delayed segment to the sample and calculates a
 * new cal once the sample is large enough. Every check and result writes state, which the caller
 * reads through getState. The old, new and pending cal values live in static fields shared by all
 * instances.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import tech.i4m.project.ecu.EcuWorkData;

/*
Compares the product weight measured by the loadcells with the weight expected from the
target rate and the hectares covered, and derives a new product calibration from the ratio.
Hectare and expected-weight segments are passed through a short FIFO so that they line up with
the loadcell readings.
*/
public class AutoCalManager
{
    private final boolean logging = false;

    private AutoCalState state = AutoCalState.DISABLED_AUTOCAL_TURNED_OFF;
    /**
     * Set by the constructor and cleared by the first update, so the ECU-derived setup in update
     * happens once per instance.
     */
    private boolean initAutocalFlag = true;

    /**
     * Counts update calls; runCal runs each time it reaches runCalTrigger, i.e. once every 8
     * calls.
     */
    private int runCalCounter = 0;
    private final int runCalTrigger = 8;

    /**
     * Number of further logging runs to keep showing the latest result state: 15 for a normal or
     * ratio-clamped result, 3600 for a cal limit. It is zeroed whenever the implement is off.
     */
    private int showResultCounter = 0;

    /**
     * Static fields, read through the static getters. newProductCalResult returns to 0.0 once the
     * ECU reports the new cal.
     */
    private static double oldCalToDisplay, newCalToDisplay, newProductCalResult;

    private double ecuHaCounter;
    private double ecuActualRate;
    private double ecuProductCal;
    private int ecuHopperKg;
    private double controlValue;
    private boolean implementOn;
    private boolean coverageOverlapping;
    private boolean checkEcuGotNewCal;

    /**
     * A sample must exceed this many hectares before a cal is calculated; a fifth of it, 0.08 ha,
     * makes one progress stage.
     */
    private final double minHa = 0.4;
    /**
     * Logging pauses below this hopper weight, and it is also the default sample size in kg when
     * no preference is stored.
     */
    private final int hopperEmptyKg = 400;
    private final double autocalFineTune = 1.022;

    private boolean productAutoCalOn = false;
    private boolean loadcellsAreEnabled = false;
    private boolean loadcellsNotCalibrated = false;
    private boolean flushCalSampleFlag = true;
    private final double minHaSlice = minHa * 0.2;
    /**
     * storedMinKg comes from preferences. minKg is copied from it on the first update, and
     * minKgSlice is a fifth of minKg, e.g. 80 kg for the default 400 kg.
     */
    private double storedMinKg;
    private double minKg;
    private double minKgSlice;

    /**
     * Running totals of the current sample: kg taken from the hopper per the loadcells, kg
     * expected from target rate times area, and hectares covered. They are reset when runCal
     * handles flushCalSampleFlag.
     */
    private double calSampleLoadcellKg;
    private double calSampleIdealKg;
    private double calSampleHa;

    /**
     * Hectare counter and target rate from the previous run, used to size and price the next
     * segment; the rate is stored as 0 while overlapping.
     */
    private double lastEcuHaCounter;
    private double lastTargetRate;

    private final int segmentFifoSize = 5;
    /**
     * New segments enter at index 0 and are read at index 4, so a segment reaches the sample four
     * runs after it is loaded.
     */
    private final int fifoOutputSlot = segmentFifoSize - 1;

    private int discardTheseSegmentsCounter;
    private boolean busyAddingSegmentsToFifo;

    private double[] segmentHaFifo = new double[segmentFifoSize];
    private double[] segmentIdealKgFifo = new double[segmentFifoSize];
    /**
     * Hopper weight recorded with each segment. A value of 0 marks a slot with no reading, which
     * the dispensed-weight checks skip.
     */
    private int[] loadcellKgFifo = new int[segmentFifoSize];
    /**
     * Hopper weight at the start of the current loadcell measurement. It is set by each discarded
     * load and moved to the end reading after each result.
     */
    private double loadcellStartKg;

    private ResultMsg resultMsg = ResultMsg.NONE;

    private enum ResultMsg {NONE, BIG_CAL_INCREASE, BIG_CAL_DECREASE, CAL_MAX_LIMIT, CAL_MIN_LIMIT, SUCCESS}

    public static double getNewAutoCalResult()
    {
        return newProductCalResult;
    }

    public static double getOldCalToDisplay()
    {
        return oldCalToDisplay;
    }

    public static double getNewCalToDisplay()
    {
        return newCalToDisplay;
    }

    public AutoCalManager(Context context)
    {
        getPrefs(context);
        initAutocalFlag = true;
    }

    public AutoCalState getState()
    {
        return state;
    }

    public void update(EcuWorkData ecuWorkData, int workScreenControlValue, boolean workScreenOverlapping)
    {
        // The loadcell enable and calibration flags are read here only and are not refreshed by
        // later calls. Presetting runCalCounter to runCalTrigger lets the increment below reach 9,
        // so calibration also runs on this first call.
        if (initAutocalFlag)
        {
            initAutocalFlag = false;
            flushCalSampleFlag = true;
            minKg = storedMinKg;
            minKgSlice = minKg * 0.2;
            loadcellsAreEnabled = ecuWorkData.areLoadcellsEnabled();
            loadcellsNotCalibrated = !ecuWorkData.areLoadcellsCalibrated();
            oldCalToDisplay = ecuWorkData.getProductCal();
            newCalToDisplay = 0.0;
            checkEcuGotNewCal = false;
            newProductCalResult = 0.0;
            runCalCounter = runCalTrigger;
            flushFifo();
            busyAddingSegmentsToFifo = false;
        }

        // The calibration logic only runs on every runCalTrigger-th update
        runCalCounter++;
        if (runCalCounter >= runCalTrigger)
        {
            runCalCounter = 0;
            updateValues(ecuWorkData, workScreenControlValue, workScreenOverlapping);
            runCal();
        }
    }

    private void updateValues(EcuWorkData ecuWorkData, int workScreenControlValue, boolean workScreenOverlapping)
    {
        implementOn = ecuWorkData.isMasterOn();
        ecuActualRate = ecuWorkData.getActualRateKgPerHa();
        ecuHaCounter = ecuWorkData.getHectareCounter();
        ecuHopperKg = ecuWorkData.getHopperKg();
        controlValue = workScreenControlValue;
        coverageOverlapping = workScreenOverlapping;
        ecuProductCal = ecuWorkData.getProductCal();

        if (!implementOn)
        {
            showResultCounter = 0;
        }
    }

    private void runCal()
    {
        // Any disabled condition ends the current sample: the flag makes the next enabled run
        // start from zero totals and the current hectare counter.
        if (!okToUseAutocal())
        {
            flushCalSampleFlag = true;
            return;
        }

        if (flushCalSampleFlag)
        {
            flushCalSampleFlag = false;
            calSampleLoadcellKg = 0;
            calSampleIdealKg = 0;
            calSampleHa = 0;
            lastEcuHaCounter = ecuHaCounter;
            lastTargetRate = coverageOverlapping ? 0 : controlValue;
        }

        if (readyToLogSegments())
        {
            // When logging resumes, the FIFO is cleared and the next five loads are discarded. The
            // first real segment is then loaded on the sixth logging run and read into the sample
            // on the tenth.
            if (!busyAddingSegmentsToFifo)
            {
                busyAddingSegmentsToFifo = true;
                flushFifo();
                discardTheseSegmentsCounter = segmentFifoSize;
            }

            loadSegmentToFifo();

            readFifoSegmentAddItToCalSample();

            // Both the area and the expected weight must exceed their minimums, with defaults more
            // than 0.4 ha and more than 400 kg. This also keeps the ratio's divisor above zero.
            if (calSampleHa > minHa && calSampleIdealKg > minKg)
            {
                calcNewAutocalResult();
            }

            // Runs after the calculation so that a new result is shown on the same run it is
            // produced.
            setProgressMessageToDisplay();
        }
        else
        {
            // Logging stopped: add the product dispensed since the last start reading
            if (busyAddingSegmentsToFifo)
            {
                busyAddingSegmentsToFifo = false;
                // Slot 4 holds the weight recorded four runs ago. If logging stopped during the
                // discard runs, that slot is still 0 and nothing is added.
                int loadcellEndKg = loadcellKgFifo[fifoOutputSlot];
                if (loadcellEndKg > 0)
                {
                    // Only a fall in hopper weight counts: a start of 2000 kg and an end of 1450
                    // kg adds 550 kg, while a rise adds nothing.
                    double kgDispensed = loadcellStartKg - loadcellEndKg;
                    if (kgDispensed > 0)
                    {
                        calSampleLoadcellKg += kgDispensed;
                    }
                }
            }
        }

        // Updated on every enabled run, logging or not, so each segment's hectares and expected kg
        // cover exactly one run.
        lastEcuHaCounter = ecuHaCounter;
        lastTargetRate = coverageOverlapping ? 0.0 : controlValue;

        if (checkEcuGotNewCal)
        {
            confirmNewEcuCal();
        }
    }

    private void readFifoSegmentAddItToCalSample()
    {
        // Only segments with positive hectares are added, so the zeroed slots left by flushes and
        // discards leave the sample unchanged.
        if (segmentHaFifo[fifoOutputSlot] > 0)
        {
            calSampleHa += segmentHaFifo[fifoOutputSlot];
            calSampleIdealKg += segmentIdealKgFifo[fifoOutputSlot];
        }
    }

    private void flushFifo()
    {
        Arrays.fill(segmentHaFifo, 0.0);
        Arrays.fill(segmentIdealKgFifo, 0.0);
        Arrays.fill(loadcellKgFifo, 0);
    }

    private void loadSegmentToFifo()
    {
        // Shifts from the tail down so that each slot is copied before it is overwritten; the old
        // value in slot 4 is dropped.
        for (int i = fifoOutputSlot; i > 0; i--)
        {
            segmentHaFifo[i] = segmentHaFifo[i - 1];
            segmentIdealKgFifo[i] = segmentIdealKgFifo[i - 1];
            loadcellKgFifo[i] = loadcellKgFifo[i - 1];
        }

        // The first segments after logging starts are discarded and only set the starting hopper weight
        if (discardTheseSegmentsCounter > 0)
        {
            discardTheseSegmentsCounter--;
            segmentHaFifo[0] = 0.0;
            segmentIdealKgFifo[0] = 0.0;
            loadcellKgFifo[0] = 0;
            loadcellStartKg = ecuHopperKg;
        }
        else
        {
            // Expected kg uses the target rate from the previous run, matching the area covered
            // since then. E.g. 200 kg/ha over 0.01 ha gives 2 kg, or 0 kg if the previous run was
            // overlapping.
            double newSegmentHa = ecuHaCounter - lastEcuHaCounter;
            double newSegmentIdealKg = lastTargetRate * newSegmentHa;
            segmentHaFifo[0] = newSegmentHa;
            segmentIdealKgFifo[0] = newSegmentIdealKg;
            loadcellKgFifo[0] = ecuHopperKg;
        }
    }

    private void calcNewAutocalResult()
    {
        resultMsg = ResultMsg.SUCCESS;
        showResultCounter = 15;

        double calAdjustRatio;
        double newCal;

        int loadcellEndKg = loadcellKgFifo[fifoOutputSlot];
        if (loadcellEndKg > 0)
        {
            double kgDispensed = loadcellStartKg - loadcellEndKg;
            if (kgDispensed > 0)
            {
                calSampleLoadcellKg += kgDispensed;
            }
        }

        // E.g. 550 kg measured against 500 kg expected gives 550 * 1.022 / 500 = 1.1242. Halved
        // below, that is 1.0621, turning a cal of 1000 into 1062.1. By contrast, 1200 kg against
        // 500 kg gives 2.4528, which is clamped to 2.0 and applied as 1.5.
        calAdjustRatio = calSampleLoadcellKg * autocalFineTune / calSampleIdealKg;

        // The measured ratio is clamped to [0.5, 2.0], half of it applied, and then the cal is
        // clamped to [50, 5000]. A cal limit replaces the ratio message and holds it 3600 steps
        // instead of 15.
        if (calAdjustRatio > 2.0)
        {
            calAdjustRatio = 2.0;
            resultMsg = ResultMsg.BIG_CAL_INCREASE;
        }
        else if (calAdjustRatio < 0.5)
        {
            calAdjustRatio = 0.5;
            resultMsg = ResultMsg.BIG_CAL_DECREASE;
        }

        // Only half of the measured deviation is applied
        calAdjustRatio = 1.0 + (calAdjustRatio - 1.0) * 0.5;

        newCal = ecuProductCal * calAdjustRatio;

        // E.g. a cal of 4000 with the clamped ratio of 1.5 gives 6000, which is cut to 5000 and
        // reported as CAL_MAX_LIMIT instead of BIG_CAL_INCREASE.
        if (newCal > 5000)
        {
            newCal = 5000;
            resultMsg = ResultMsg.CAL_MAX_LIMIT;
            showResultCounter = 3600;
        }
        else if (newCal < 50)
        {
            newCal = 50;
            resultMsg = ResultMsg.CAL_MIN_LIMIT;
            showResultCounter = 3600;
        }

        newProductCalResult = newCal;
        // The result stays in newProductCalResult until confirmNewEcuCal sees the ECU report it.
        checkEcuGotNewCal = true;

        oldCalToDisplay = ecuProductCal;
        newCalToDisplay = newProductCalResult;

        // The end reading becomes the next start, and the flag makes the next run clear the
        // totals, so consecutive samples do not overlap.
        loadcellStartKg = loadcellKgFifo[fifoOutputSlot];
        flushCalSampleFlag = true;
    }

    private void setProgressMessageToDisplay()
    {
        // While a result is showing, its state takes priority over the capture stages; each
        // logging run uses up one count.
        if (showResultCounter > 0)
        {
            showResultCounter--;

            if (resultMsg == ResultMsg.SUCCESS)
            {
                state = AutoCalState.NEW_RESULT_NORMAL;
            }
            else if (resultMsg == ResultMsg.BIG_CAL_INCREASE)
            {
                state = AutoCalState.NEW_RESULT_BIG_INCREASE;
            }
            else if (resultMsg == ResultMsg.BIG_CAL_DECREASE)
            {
                state = AutoCalState.NEW_RESULT_BIG_DECREASE;
            }
            else if (resultMsg == ResultMsg.CAL_MAX_LIMIT)
            {
                state = AutoCalState.NEW_RESULT_MAX_LIMIT;
            }
            else if (resultMsg == ResultMsg.CAL_MIN_LIMIT)
            {
                state = AutoCalState.NEW_RESULT_MIN_LIMIT;
            }
        }
        else
        {
            // The stage follows whichever of area and expected weight is further behind. E.g. with
            // slices of 0.08 ha and 80 kg, a sample of 0.2 ha and 250 kg passes the stage 1 and 2
            // tests and stops at stage 3.
            if (calSampleHa < (minHaSlice) || calSampleIdealKg < minKgSlice)
            {
                state = AutoCalState.CAPTURING_STAGE_1;
            }
            else if (calSampleHa < (minHaSlice * 2) || calSampleIdealKg < (minKgSlice * 2))
            {
                state = AutoCalState.CAPTURING_STAGE_2;
            }
            else if (calSampleHa < (minHaSlice * 3) || calSampleIdealKg < (minKgSlice * 3))
            {
                state = AutoCalState.CAPTURING_STAGE_3;
            }
            else if (calSampleHa < (minHaSlice * 4) || calSampleIdealKg < (minKgSlice * 4))
            {
                state = AutoCalState.CAPTURING_STAGE_4;
            }
            else
            {
                state = AutoCalState.CAPTURING_STAGE_5;
            }
        }
    }

    private void confirmNewEcuCal()
    {
        // Within 0.1 the ECU is taken to hold the new cal, so the pending result is cleared to 0.0
        // and checking stops.
        if (Math.abs(ecuProductCal - newProductCalResult) < 0.1)
        {
            checkEcuGotNewCal = false;
            newProductCalResult = 0.0;
        }
    }

    private void getPrefs(Context context)
    {
        // Missing keys give autocal off and a sample size of 400 kg.
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        productAutoCalOn = prefs.getBoolean("productAutoCalOn", false);
        storedMinKg = prefs.getInt("autoCalSampleSizeKg", hopperEmptyKg);
    }

    /**
     * The checks run in a fixed order, so loadcells being off is reported ahead of autocal being
     * off or the loadcells being uncalibrated.
     */
    private boolean okToUseAutocal()
    {
        if (!loadcellsAreEnabled)
        {
            state = AutoCalState.DISABLED_LOADCELLS_TURNED_OFF;
            return false;
        }
        else if (!productAutoCalOn)
        {
            state = AutoCalState.DISABLED_AUTOCAL_TURNED_OFF;
            return false;
        }
        else if (loadcellsNotCalibrated)
        {
            state = AutoCalState.DISABLED_LOADCELLS_NOT_CALIBRATED;
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The first failing condition sets the paused state, checked in the order implement, overlap,
     * target, actual rate, hopper. A controlValue or ecuActualRate below 0.1 counts as zero.
     */
    private boolean readyToLogSegments()
    {
        if (!implementOn)
        {
            state = AutoCalState.READY_PAUSED_IMPLEMENT_IS_OFF;
            return false;
        }
        else if (coverageOverlapping)
        {
            state = AutoCalState.READY_PAUSED_OVERLAP_SHUTOFF;
            return false;
        }
        else if (controlValue < 0.1)
        {
            state = AutoCalState.READY_PAUSED_TARGET_IS_ZERO;
            return false;
        }
        else if (ecuActualRate < 0.1)
        {
            state = AutoCalState.READY_PAUSED_ACTUAL_OUTPUT_IS_ZERO;
            return false;
        }
        else if (ecuHopperKg < hopperEmptyKg)
        {
            state = AutoCalState.READY_PAUSED_HOPPER_IS_LOW;
            return false;
        }
        else
        {
            return true;
        }
    }
}
