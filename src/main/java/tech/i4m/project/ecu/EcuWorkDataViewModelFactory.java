/*
 * Turns one raw EcuWorkData snapshot into display strings and message lists for the work screen.
 * The static from method reads each value and formats the numbers with rounding. It folds the two
 * GPS flags into one GpsState and sorts seven status checks into messages to show and messages to
 * clear. Every check puts its message into exactly one of the two lists, so a receiver can switch
 * each message on or off without tracking earlier states. The results are passed to the
 * EcuWorkDataViewModel Builder.
 */
package tech.i4m.project.ecu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.work.GpsState;
import tech.i4m.project.work.WorkMessage;
import tech.i4m.project.work.WorkMessageDescriptions;
import tech.i4m.project.work.WorkMessageType;

public class EcuWorkDataViewModelFactory {

    public static EcuWorkDataViewModel from(EcuWorkData ecuWorkData) {
        // A "#" pattern prints no fraction digits, so 1234.6 becomes "1235". A "0.0" pattern keeps
        // exactly one, so 12.34 hectares shows as "12.3".
        final DecimalFormat noDecimalFormat = new DecimalFormat("#");
        final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

        String actualRateKgPerHaDisplayString = noDecimalFormat.format(ecuWorkData.getActualRateKgPerHa());

        final GpsState gpsState;
        // Connection is checked before validity. A GPS that is connected but not yet valid reads
        // as LOADING, and a disconnected one is NOT_CONNECTED whatever its validity flag says.
        if (!ecuWorkData.isGpsConnected()) {
            gpsState = GpsState.NOT_CONNECTED;
        } else if (!ecuWorkData.isGpsValid()) {
            gpsState = GpsState.LOADING;
        } else {
            gpsState = GpsState.OK;
        }

        String hectareCounterDisplayString = oneDecimalFormat.format(ecuWorkData.getHectareCounter());

        final String hopperMassKgDisplayString;
        // With loadcells enabled the measured hopper weight is shown. Otherwise the countdown
        // figure is shown instead, and both use the same rounding.
        if (ecuWorkData.areLoadcellsEnabled()) {
            double hopperMassKg = ecuWorkData.getHopperKg();
            // Rounds to the nearest 10 kg: 1234 kg gives 123.4, which rounds to 123 and displays
            // as "1230". Math.round returns a long, which is cast to int before the multiply.
            int hopperMassRoundedToNearest10Kg = (int) Math.round(hopperMassKg / 10) * 10;
            hopperMassKgDisplayString = noDecimalFormat.format(hopperMassRoundedToNearest10Kg);
        } else {
            double hopperMassKg = ecuWorkData.getCountdownKg();
            int hopperMassRoundedToNearest10Kg = (int) Math.round(hopperMassKg / 10) * 10;
            hopperMassKgDisplayString = noDecimalFormat.format(hopperMassRoundedToNearest10Kg);
        }

        int spinnerRpm = ecuWorkData.getSpinnerRpm();
        // Dividing by 10.0 rather than 10 keeps the fraction so that rounding works: 1257 rpm
        // gives 125.7, which rounds to 126 and shows as "1260". Integer division would truncate to
        // 125.
        int spinnerRpmRoundedToNearest10 = (int) Math.round(spinnerRpm / 10.0) * 10;
        String spinnerRpmDisplayString = noDecimalFormat.format(spinnerRpmRoundedToNearest10);

        List<WorkMessage> workMessagesToBeCleared = new ArrayList<>();
        List<WorkMessage> workMessagesToBeShown = new ArrayList<>();

        WorkMessage beltTurningWorkMessage = new WorkMessage(WorkMessageType.BELT_TURNING, WorkMessageDescriptions.beltTurning());
        if (ecuWorkData.isBeltOk()) {
            workMessagesToBeCleared.add(beltTurningWorkMessage);
        } else {
            workMessagesToBeShown.add(beltTurningWorkMessage);
        }

        WorkMessage doorHeightWorkMessage = new WorkMessage(WorkMessageType.DOOR_HEIGHT_PROBLEM, WorkMessageDescriptions.doorHeightProblem());
        if (ecuWorkData.isDoorHeightOk()) {
            workMessagesToBeCleared.add(doorHeightWorkMessage);
        } else {
            workMessagesToBeShown.add(doorHeightWorkMessage);
        }

        // Unlike the checks around it, a true value here is the fault, so it puts the message in
        // the shown list. The belt maxed out check below works the same way.
        WorkMessage beltSlippingWorkMessage = new WorkMessage(WorkMessageType.BELT_IS_SLIPPING, WorkMessageDescriptions.beltIsSlipping());
        if (ecuWorkData.isBeltSlipping()) {
            workMessagesToBeShown.add(beltSlippingWorkMessage);
        } else {
            workMessagesToBeCleared.add(beltSlippingWorkMessage);
        }

        WorkMessage beltMaxedOutWorkMessage = new WorkMessage(WorkMessageType.BELT_IS_MAXED_OUT, WorkMessageDescriptions.beltIsMaxedOut());
        if (ecuWorkData.isBeltMaxedOut()) {
            workMessagesToBeShown.add(beltMaxedOutWorkMessage);
        } else {
            workMessagesToBeCleared.add(beltMaxedOutWorkMessage);
        }

        WorkMessage loadcellsNotCalibratedWorkMessage = new WorkMessage(WorkMessageType.LOADCELLS_NOT_CALIBRATED, WorkMessageDescriptions.loadcellsNotCalibrated());
        if (ecuWorkData.areLoadcellsCalibrated()) {
            workMessagesToBeCleared.add(loadcellsNotCalibratedWorkMessage);
        } else {
            workMessagesToBeShown.add(loadcellsNotCalibratedWorkMessage);
        }

        WorkMessage outputRateNotMatchingTargetRateWorkMessage = new WorkMessage(WorkMessageType.OUTPUT_RATE_NOT_MATCHING_TARGET_RATE, WorkMessageDescriptions.outputRateNotMatchingTargetRate());
        if (ecuWorkData.isOutputRateMatchingTargetRate()) {
            workMessagesToBeCleared.add(outputRateNotMatchingTargetRateWorkMessage);
        } else {
            workMessagesToBeShown.add(outputRateNotMatchingTargetRateWorkMessage);
        }

        WorkMessage spinnerSpeedLowWorkMessage = new WorkMessage(WorkMessageType.SPINNER_SPEED_LOW, WorkMessageDescriptions.spinnerSpeedLow());
        if (ecuWorkData.isSpinnerSpeedOk()) {
            workMessagesToBeCleared.add(spinnerSpeedLowWorkMessage);
        } else {
            workMessagesToBeShown.add(spinnerSpeedLowWorkMessage);
        }

        EcuWorkDataViewModel.Builder builder = new EcuWorkDataViewModel.Builder();
        builder.setActualRateKgPerHa(actualRateKgPerHaDisplayString)
                .setHectareCounter(hectareCounterDisplayString)
                .setHopperMassKg(hopperMassKgDisplayString)
                .setGpsState(gpsState)
                .setSpinnerRpm(spinnerRpmDisplayString)
                .setWorkMessagesToBeCleared(workMessagesToBeCleared)
                .setWorkMessagesToBeShown(workMessagesToBeShown);

        return builder.build();
    }

}
