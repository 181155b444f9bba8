package tech.i4m.project.ecu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds each ECU command as a JSON string of the form {"command": N} or {"command": N, "data":
 * ...}. The command numbers are the wire protocol, so changing one breaks the match with the ECU.
 * Every string is built fresh and nothing is shared between calls.
 */
public class EcuCommandGenerator {
    // Heartbeat
    //  Purpose:    Tells the ECU that the software is still connected.
    public static String cmdHeartbeat() throws JSONException {
        return genericCommand(0);
    }

    // Update Commands
    //  Purpose:    Direct the ECU to go to the CPU FW update mode
    public static String cmdEnterCpuUpdateMode() throws JSONException {
        return genericCommand(5);
    }

    // Factory Commands
    //  Purpose:    Resets the settings to the default setup
    public static String cmdResetToDefaultSetup() throws JSONException {
        return genericCommand(10);
    }

    // Purpose: Resets the settings to the factory setup
    public static String cmdResetToFactorySetup() throws JSONException {
        return genericCommand(11);
    }

    // Purpose: Saves the current settings as the factory setup
    public static String cmdSaveFactorySetup() throws JSONException {
        return genericCommand(12);
    }

    // Purpose: Initializes a new EEPROM
    public static String cmdInitNewEeprom() throws JSONException {
        return genericCommand(13);
    }

    // Purpose: Sends the new network name to the ecu
    public static String cmdSetNetworkName(String networkName) throws JSONException {
        return genericCommand(14, networkName);
    }

    // Pack and Status Commands
    //  Purpose:    Requests the ecu to send its current data
    public static String cmdRefreshData() throws JSONException {
        return genericCommand(20);
    }

    // Spread Commands
    //  Purpose:    Toggle spreading on the ecu
    public static String cmdToggleSpreading() throws JSONException {
        return genericCommand(30);
    }

    // Purpose: Set the target spread rate in kg/ha
    public static String cmdSetSpreadRate(double targetRateKgPerHa) throws JSONException {
        return genericCommand(31, targetRateKgPerHa);
    }

    // Purpose: Rename the product at the given pointer
    public static String cmdSetProductName(int productPointer, String productName) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("productPointer", productPointer);
        jData.put("productName", productName);

        return genericCommand(40, jData);
    }

    // Purpose: Set the spread width (m) of the product at the given pointer
    public static String cmdSetProductSpreadWidth(int productPointer, double spreadWidthMDbl) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("productPointer", productPointer);
        jData.put("spreadWidthMDbl", spreadWidthMDbl);

        return genericCommand(41, jData);
    }

    // Purpose: Set the door height (mm) of the product at the given pointer
    public static String cmdSetProductDoorHeight(int productPointer, int doorHeightMm) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("productPointer", productPointer);
        jData.put("doorHeightMm", doorHeightMm);

        return genericCommand(42, jData);
    }

    // Purpose: Set the calibration factor of the product at the given pointer
    public static String cmdSetProductCalFactor(int productPointer, double productCalDbl) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("productPointer", productPointer);
        jData.put("productCalDbl", productCalDbl);

        return genericCommand(43, jData);
    }

    // Purpose: Set the product pointer to select a different product
    public static String cmdSetProductPointer(int productPointer) throws JSONException {
        return genericCommand(44, productPointer);
    }

    // Purpose: Zero the calibration sample weight
    public static String cmdZeroCalSampleKg() throws JSONException {
        return genericCommand(45);
    }

    // Purpose: Set the calibration sample weight for the product at the given pointer
    public static String cmdSetCalSampleKg(int productPointer, double productCalDbl, double calSampleKgDbl) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("productPointer", productPointer);
        jData.put("productCalDbl", productCalDbl);
        jData.put("calSampleKgDbl", calSampleKgDbl);

        return genericCommand(46, jData);
    }

    // Purpose: Quickfill hopper weight
    public static String cmdSetHopperKgToQuickFill() throws JSONException {
        return genericCommand(50);
    }

    // Purpose: Set a new hopper weight in kg
    public static String cmdSetHopperKgNewValue(double hopperKgDbl) throws JSONException {
        return genericCommand(51, hopperKgDbl);
    }

    // Purpose: Toggle the loadcells on/off
    public static String cmdToggleLoadcellsEnabled() throws JSONException {
        return genericCommand(52);
    }

    // Purpose: Quick zero of the loadcells
    public static String cmdSetLoadcellsQuickZero() throws JSONException {
        return genericCommand(53);
    }

    // Purpose: Zero calibration of the loadcells
    public static String cmdSetLoadcellsZeroCal() throws JSONException {
        return genericCommand(54);
    }

    // Purpose: Set Span Factor
    public static String cmdSetLoadcellsSpanCal(int weightSpanKg) throws JSONException {
        return genericCommand(55, weightSpanKg);
    }

    // Purpose: Reset the loadcells to the factory setup
    public static String cmdResetLoadCellsToFactorySetup() throws JSONException {
        return genericCommand(56);
    }

    // Purpose: Set the loadcell calibration directly from ADC zero/span values
    public static String cmdSetLoadcellsFakeCal(int loadcellAdcZero, int loadcellAdcSpan, int weightSpanKg) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("loadcellAdcZero", loadcellAdcZero);
        jData.put("loadcellAdcSpan", loadcellAdcSpan);
        jData.put("weightSpanKg", weightSpanKg);

        return genericCommand(57, jData);
    }

    // Purpose: Calibrate the hectare counters
    public static String cmdCalHectares(double hectareFactorDbl, double haCounterHydDriveDbl) throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("hectareFactorDbl", hectareFactorDbl);
        jData.put("haCounterHydDriveDbl", haCounterHydDriveDbl);

        return genericCommand(60, jData);
    }

    // Purpose: Zero the hectare counter
    public static String cmdZeroHectares() throws JSONException {
        return genericCommand(61);
    }

    // Purpose: Set the GPS distance in cm
    public static String cmdSetGpsDistance(int gpsDistanceCm) throws JSONException {
        return genericCommand(62, gpsDistanceCm);
    }

    // Purpose: Set the coverage turn on distance in cm
    public static String cmdSetCoverageTurnOnDistance(int coverageTurnOnCm) throws JSONException {
        return genericCommand(63, coverageTurnOnCm);
    }

    // Purpose: Set the coverage turn off distance in cm
    public static String cmdSetCoverageTurnOffDistance(int coverageTurnOffCm) throws JSONException {
        return genericCommand(64, coverageTurnOffCm);
    }

    // Purpose: Set the swath lateral offset in cm
    public static String cmdSetSwathLateralOffset(int swathLateralOffsetCm) throws JSONException {
        return genericCommand(65, swathLateralOffsetCm);
    }

    // Purpose: Set the roller diameter in mm
    public static String cmdSetRollerDiameter(int rollerDiameterMm) throws JSONException {
        return genericCommand(70, rollerDiameterMm);
    }

    // Purpose: Set the door width in mm
    public static String cmdSetDoorWidth(int doorWidthMm) throws JSONException {
        return genericCommand(71, doorWidthMm);
    }

    // Purpose: Set the number of roller pulses per revolution
    public static String cmdSetBeltPulseCal(int rollerPulsesPerRev) throws JSONException {
        return genericCommand(72, rollerPulsesPerRev);
    }

    // Purpose: Set the wheel travel distance per pulse in mm
    public static String cmdSetWheelPulseCal(int distancePerPulseMm) throws JSONException {
        return genericCommand(73, distancePerPulseMm);
    }

    // Purpose: Toggle whether the actuator is installed
    public static String cmdToggleActuatorInstalled() throws JSONException {
        return genericCommand(74);
    }

    // Belt Valve & Actuator Commands
    public static String cmdSetValve1JumpStart(int valve1JumpStart) throws JSONException {
        return genericCommand(80, valve1JumpStart);
    }

    public static String cmdSetValve1Speed(int valve1Speed) throws JSONException {
        return genericCommand(81, valve1Speed);
    }

    public static String cmdSetValve1Damping(int valve1Brake) throws JSONException {
        return genericCommand(82, valve1Brake);
    }

    public static String cmdSetValve1TargetSize(int valve1TargetSize) throws JSONException {
        return genericCommand(83, valve1TargetSize);
    }

    // Purpose: Reset the valve 1 settings
    public static String cmdResetValve1() throws JSONException {
        return genericCommand(84);
    }

    // Door Commands
    public static String cmdDoorSet() throws JSONException {
        return genericCommand(90);
    }

    public static String cmdDoorOpen() throws JSONException {
        return genericCommand(91);
    }

    public static String cmdDoorClose() throws JSONException {
        return genericCommand(92);
    }

    public static String cmdDoorStop() throws JSONException {
        return genericCommand(93);
    }

    // Purpose: Calibrate the door sensor
    public static String cmdCalDoorSensor() throws JSONException {
        return genericCommand(94);
    }

    // Purpose: Set the manual ground speed in mm/s
    public static String cmdSetManualGroundSpeed(int manualGroundSpeedMmPerSec) throws JSONException {
        return genericCommand(100, manualGroundSpeedMmPerSec);
    }

    // Purpose: Set the manual belt valve command
    public static String cmdSetManualValveCommand(int manualBeltCommand) throws JSONException {
        return genericCommand(101, manualBeltCommand);
    }

    // Purpose: Cancel any running hydraulic tests
    public static String cmdCancelHydraulicTests() throws JSONException {
        return genericCommand(102);
    }

    // Purpose: Update belt slip calibration
    public static String cmdSetBeltSlipCal(int beltSlipCal) throws JSONException {
        return genericCommand(103, beltSlipCal);
    }

    // Purpose: Toggle the belt slip sensor
    public static String cmdToggleBeltSlipEnabled() throws JSONException {
        return genericCommand(104);
    }

    // Purpose: Toggle single hydraulic supply
    public static String cmdToggleSingleHydSupply() throws JSONException {
        return genericCommand(105);
    }

    // Purpose: Toggle the spinners disabled state
    public static String cmdToggleSpinnersDisabled() throws JSONException {
        return genericCommand(106);
    }

    // Purpose: Send the work screen state to the ecu
    public static String cmdNewWorkScreenData(boolean masterPressed, int targetRateKgPerHa, boolean coverageOverlapping, double autoCalResult) throws JSONException {
        // Key names inside "data" must match what the ECU parses. Renaming a Java parameter must
        // not rename its key.
        JSONObject jData = new JSONObject();
        jData.put("masterPressed", masterPressed);
        jData.put("targetRateKgPerHa", targetRateKgPerHa);
        jData.put("coverageOverlapping", coverageOverlapping);
        jData.put("autoCal", autoCalResult);

        return genericCommand(200, jData);
    }


    // COMMS Mode Commands
    public static String setComsModeToSettings() throws JSONException {
        return cmdSetComsMode(1); // Settings
    }

    public static String setComsModeToWork() throws JSONException {
        return cmdSetComsMode(2); // Work
    }

    /**
     * Private so that only modes 1 (settings) and 2 (work) can be sent. Callers use the two named
     * wrappers.
     */
    private static String cmdSetComsMode(int comsMode) throws JSONException {
        return genericCommand(210, comsMode);
    }

    /**
     * Commands with no argument leave out the "data" key altogether, rather than sending it as
     * null or empty.
     */
    private static String genericCommand(int command) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);

        return json.toString();
    }

    /**
     * Nothing in this class calls the boolean form. Boolean values are sent only inside JSONObject
     * payloads.
     */
    private static String genericCommand(int command, boolean data) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);
        json.put("data", data);

        return json.toString();
    }

    private static String genericCommand(int command, int data) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);
        json.put("data", data);

        return json.toString();
    }

    /**
     * org.json throws JSONException for NaN or infinite doubles. Callers passing computed rates or
     * weights must expect that exception.
     */
    private static String genericCommand(int command, double data) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);
        json.put("data", data);

        return json.toString();
    }

    /**
     * JSONObject.put removes the key when the value is null. A null name sent through command 14
     * therefore goes out with no "data" key, just like a no-argument command.
     */
    private static String genericCommand(int command, String data) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);
        json.put("data", data);

        return json.toString();
    }

    /**
     * A JSONObject payload is nested as an object under "data", not flattened into the top level.
     * For example, product index 2 named "Urea" gives
     * {"command":40,"data":{"productPointer":2,"productName":"Urea"}}.
     */
    private static String genericCommand(int command, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("command", command);
        json.put("data", data);

        return json.toString();
    }
}
