package tech.i4m.project.work;

import java.text.DecimalFormat;

/**
 * A class for creating different message strings to give the user.
 * This avoids passing raw strings around the application.
 */
public class WorkMessageDescriptions {

    // Autocal messages
    public static String autoCalLoadcellsTurnedOff() {
        // Lines are split with newline characters, so each message can take several lines on the
        // popup.
        return "No autocal\nLoadcells not installed\n(Machine settings)";
    }

    public static String autoCalLoadcellsNotCalibrated() {
        return "No autocal\nLoadcells need calibrating";
    }

    public static String autoCalTurnedOff() {
        return "Autocal is turned off\n(Job setup)";
    }

    public static String autoCalReadyPausedImplementOff() {
        return "Autocal paused\nSpreading is off";
    }

    public static String autoCalReadyPausedOverlapShutoff() {
        return "Autocal paused\nCoverage is overlapping";
    }

    public static String autoCalReadyPausedTargetIsZero() {
        return "Autocal paused\nTarget rate is zero";
    }

    public static String autoCalReadyPausedBeltIsStopped() {
        return "Autocal paused\nBelt is stopped";
    }

    public static String autoCalReadyPausedHopperIsLow() {
        return "Autocal paused\nHopper is near empty";
    }

    /**
     * Stage methods differ only in the progress label; the cal values are added only when the new
     * result is at least 1.
     */
    public static String autoCalCapturingStage1(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal sample 10%", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalCapturingStage2(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal sample 30%", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalCapturingStage3(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal sample 50%", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalCapturingStage4(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal sample 70%", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalCapturingStage5(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal sample 90%", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalNewResultNormal(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Autocal success", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalNewResultAlertBigIncrease(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Big cal increase", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalNewResultAlertBigDecrease(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("Big cal decrease", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalNewResultAlertMaxLimit(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("New cal is too big", oldAutoCalResult, newAutoCalResult);
    }

    public static String autoCalNewResultAlertMinLimit(double oldAutoCalResult, double newAutoCalResult) {
        return buildString("New cal is too small", oldAutoCalResult, newAutoCalResult);
    }

    private static String buildString(String initialString, double oldAutoCalResult, double newAutoCalResult) {
        // Only append the old and new cal values once there is a usable new result
        if(newAutoCalResult < 1) {
            return initialString;
        }

        // One decimal place is shown, and DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.0");
        String formatOldCalRes = df.format(oldAutoCalResult);
        String formatNewCalRes = df.format(newAutoCalResult);

        return initialString + "\nOld cal   " + formatOldCalRes + "\nNew cal  " + formatNewCalRes;
    }

    // Messages that are triggered from the work screen
    public static String buttonDisabled() {
        // Shown when a work screen button is pressed while spreading is on.
        return "Turn spreading off";
    }


    // Live warning messages that can be triggered from anywhere in the app

    /**
     * The belt is turning.
     */
    public static String beltTurning() {
        return "Belt is turning";
    }

    /**
     * The coverage file has grown too large and should be deleted.
     */
    public static String coverageAlmostFull() {
        return "Coverage file too large\nPlease delete coverage";
    }

    /**
     * There is a problem with the door height.
     */
    public static String doorHeightProblem() {
        return "Door height problem";
    }

    /**
     * The belt is slipping and the front roller is turning too slowly.
     */
    public static String beltIsSlipping() {
        return "Belt is slipping\nFront roller too slow";
    }

    /**
     * GPS is not connected.
     */
    public static String gpsNotConnected() {
        return "GPS is not connected";
    }

    /**
     * GPS is loading.
     */
    public static String gpsLoading() {
        return "GPS is loading";
    }

    /**
     * The load cells have not been calibrated yet.
     */
    public static String loadcellsNotCalibrated() {
        return "Loadcells are not calibrated";
    }

    /**
     * The output rate does not match the target rate.
     */
    public static String outputRateNotMatchingTargetRate() {
        return "Output rate not matching the target rate";
    }

    /**
     * The spinner speed is low.
     */
    public static String spinnerSpeedLow() {
        return "Spinner speed is low";
    }

    /**
     * The belt is maxed out, so the user should slow down or lift the door.
     */
    public static String beltIsMaxedOut() {
        return "Belt is maxed out\nSlow down or lift the door";
    }
}
