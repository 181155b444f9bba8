/*
 * Decodes a byte array of at least 84 bytes into an EcuWorkData. from() reads consecutive 4-byte
 * little-endian fields from offset 4 to 83, either as 32-bit floats through ByteBuffer or as
 * signed ints through fromByteArray. It then scales them into metres, degrees or rpm, unpacks
 * single flag bits, and passes every result through one Builder chain. Bytes 0 to 3 and anything
 * after byte 83 are never read, and the class keeps no state between calls.
 */
package tech.i4m.project.ecu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidParameterException;
import java.util.Arrays;

import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mGpsReading;

public class EcuWorkDataFactory {
    public static EcuWorkData from(byte[] messageBytes) throws InvalidParameterException {
        // 84 is the end offset of the last field, productCal at bytes 80 to 83. A null array
        // throws NullPointerException here rather than InvalidParameterException.
        if (messageBytes.length < 84)
            throw new InvalidParameterException("Work data byte buffer must be at least 84 bytes long.");
        /* Actual rate */
        byte[] actualRateKgHaByteArray = Arrays.copyOfRange(messageBytes, 4, 8);
        // Reads a little-endian float and widens it to double.
        double actualRateKgHa = ByteBuffer.wrap(actualRateKgHaByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        /* Alerts */
        byte[] alertsByteArray = Arrays.copyOfRange(messageBytes, 8, 12);
        // Bits 0 to 3 mean all clear when zero, so those booleans are true when the bit is 0; bits
        // 4 and 5 are true when set. Example: alertFlags 18 (bits 1 and 4) gives belt speed not ok
        // and belt slipping on, with the rest ok and off.
        int alertFlags = fromByteArray(alertsByteArray);
        boolean isRpmAlertOff         = ( alertFlags         & 1) == 0;
        boolean isBeltSpeedAlertOff   = ((alertFlags >>> 1)  & 1) == 0;
        boolean isOverloadAlertOff    = ((alertFlags >>> 2)  & 1) == 0;
        boolean isMaxHeightAlertOff   = ((alertFlags >>> 3)  & 1) == 0;
        boolean isBeltSlippingAlertOn = ((alertFlags >>> 4)  & 1) == 1;
        boolean isBeltNoSignalAlertOn = ((alertFlags >>> 5)  & 1) == 1;

        /* Hopper countdown */
        byte[] hopperCountdownKgByteArray = Arrays.copyOfRange(messageBytes, 12, 16);
        double hopperCountdownKg = ByteBuffer.wrap(hopperCountdownKgByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        /* Swath turn-off */
        byte[] swathTurnOffByteArray = Arrays.copyOfRange(messageBytes, 16, 20);
        int swathTurnOffCentimetreInt = fromByteArray(swathTurnOffByteArray);
        // Centimetres to metres: 250 gives 2.5, and a negative int gives negative metres.
        double swathTurnOffMetres = (double) swathTurnOffCentimetreInt / 100.0f;

        /* Swath turn-on */
        byte[] swathTurnOnByteArray = Arrays.copyOfRange(messageBytes, 20, 24);
        int swathTurnOnCentimetreInt = fromByteArray(swathTurnOnByteArray);
        double swathTurnOnMetres = (double) swathTurnOnCentimetreInt / 100.0f;

        /* CPU System Flags */
        byte[] systemFlagsIntByteArray = Arrays.copyOfRange(messageBytes, 24, 28);
        int systemFlags = fromByteArray(systemFlagsIntByteArray);
        // Bits 0, 1 and 2 are true when set, bit 3 is not read, and bit 4 is inverted so that 0
        // means calibrated.
        boolean masterOn =                                 (systemFlags & 1) == 1;
        boolean isDoorOpening =                                (systemFlags>>1 & 1) == 1;
        boolean isDoorClosing =                                (systemFlags>>2 & 1) == 1;
        boolean areLoadcellsCalibrated =                       (systemFlags>>4 & 1) == 0;

        /* Spreader parameters  */
        byte[] spreaderParameterByteArray = Arrays.copyOfRange(messageBytes,28,32);
        int spreaderParameterFlags = fromByteArray(spreaderParameterByteArray);
        // Only bit 0 of this word is read.
        boolean areLoadcellsEnabled = (spreaderParameterFlags & 1) == 1;

        /* Distance to GPS */
        byte[] distanceToGpsByteArray = Arrays.copyOfRange(messageBytes, 32, 36);
        int distanceToGpsCm = fromByteArray(distanceToGpsByteArray);
        // Division by a double literal keeps the fraction: 150 cm becomes 1.5 m.
        double distanceToGpsMetres = (distanceToGpsCm / 100.0);

        /* Heading */
        byte[] headingIntByteArray = Arrays.copyOfRange(messageBytes, 36, 40);
        int gpsHeadingTimes100000 = fromByteArray(headingIntByteArray);
        // Heading is sent scaled by 100000: 9000000 becomes 90.0.
        double gpsHeading = gpsHeadingTimes100000 / 100000d;

        /* GPS time of week */
        byte[] timeOfWeekIntByteArray = Arrays.copyOfRange(messageBytes, 40, 44);
        // Time of week stays in milliseconds, unscaled.
        int gpsTimeOfWeekMs = fromByteArray(timeOfWeekIntByteArray);

        /* Latitude */
        byte[] latitudeByteArray = Arrays.copyOfRange(messageBytes, 44, 48);
        int latitudeTimesOneE7 = fromByteArray(latitudeByteArray);
        // Degrees are sent scaled by 10^7: -338765432 becomes -33.8765432.
        double latitudeDegrees = latitudeTimesOneE7 / 1E07;

        /* Longitude */
        byte[] longitudeByteArray = Arrays.copyOfRange(messageBytes, 48, 52);
        int longitudeTimesOneE7 = fromByteArray(longitudeByteArray);
        double longitudeDegrees = longitudeTimesOneE7 / 1E07;

        /* Speed*/
        byte[] speedIntByteArray = Arrays.copyOfRange(messageBytes, 52, 56);
        // Speed stays in integer millimetres per second and is passed unchanged into the reading,
        // after coordinate and time and before heading.
        int speedMilliMetresPerSecond = fromByteArray(speedIntByteArray);
        I4mGeoCoordinate coordinate = new I4mGeoCoordinate(latitudeDegrees, longitudeDegrees);
        I4mGpsReading gpsReading = new I4mGpsReading(coordinate, gpsTimeOfWeekMs, speedMilliMetresPerSecond, gpsHeading);

        /* Hectare counter */
        byte[] hectareCounterFloatByteArray = Arrays.copyOfRange(messageBytes, 56, 60);
        double hectareCounter = ByteBuffer.wrap(hectareCounterFloatByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        /* Hopper Weight */
        byte[] hopperIntByteArray = Arrays.copyOfRange(messageBytes, 60, 64);
        int hopperWeightKg = fromByteArray(hopperIntByteArray);

        /* Spinner Rate Hz */
        byte[] spinnerRateFloatByteArray = Arrays.copyOfRange(messageBytes, 64, 68);
        double spinnerRateHz = ByteBuffer.wrap(spinnerRateFloatByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        // The int cast truncates toward zero: 12.51 Hz gives 750.6, stored as 750 rpm.
        int spinnerRpm = (int) (spinnerRateHz * 60d);

        /* Lateral section offset*/
        byte[] lateralSectionOffsetByteArray = Arrays.copyOfRange(messageBytes, 68, 72);

        // The int is widened to double before dividing, so 125 cm gives 1.25 m, not 1.
        double lateralSectionOffsetCm =  fromByteArray(lateralSectionOffsetByteArray);
        double lateralSectionOffsetMetres = lateralSectionOffsetCm / 100d;

        /* Section Width */
        byte[] sectionWidthByteArray = Arrays.copyOfRange(messageBytes, 72, 76);
        // Width is read as a float already in metres, unlike the centimetre integers above.
        double sectionWidthMetres =  ByteBuffer.wrap(sectionWidthByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        /* WiFi to tablet flags */
        byte[] wiFiToTabletFlagsByteArray = Arrays.copyOfRange(messageBytes, 76, 80);
        int wiFiToTabletFlags = fromByteArray(wiFiToTabletFlagsByteArray);
        boolean isGpsConnected = (wiFiToTabletFlags & 1) == 1;
        // Uses bit 2; bit 1 of this word is not read.
        boolean isGpsValid = (wiFiToTabletFlags >>> 2 & 1) == 1;


        byte[] productCalFloatByteArray = Arrays.copyOfRange(messageBytes, 80, 84);
        double productCal = ByteBuffer.wrap(productCalFloatByteArray).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        EcuWorkData.Builder workDataBuilder = new EcuWorkData.Builder();
        // Alert bits map onto differently named properties: bit 0 to spinner speed ok, bit 1 to
        // belt ok, bit 2 to output rate matching, bit 3 to door height ok, bit 5 to belt maxed
        // out.
        workDataBuilder.setActualRateKgPerHa(actualRateKgHa)
                .setBeltOk(isBeltSpeedAlertOff)
                .setCountdownKg(hopperCountdownKg)
                .setCoverageTurnOffMetres(swathTurnOffMetres)
                .setCoverageTurnOnMetres(swathTurnOnMetres)
                .setDistanceToGpsMetres(distanceToGpsMetres)
                .setDoorClosing(isDoorClosing)
                .setDoorHeightOk(isMaxHeightAlertOff)
                .setDoorOpening(isDoorOpening)
                .setBeltSlippingFlag(isBeltSlippingAlertOn)
                .setBeltMaxedOutFlag(isBeltNoSignalAlertOn)
                .setGpsConnected(isGpsConnected)
                .setGpsReading(gpsReading)
                .setGpsValid(isGpsValid)
                .setHectareCounter(hectareCounter)
                .setHopperKg(hopperWeightKg)
                .setLoadcellsCalibrated(areLoadcellsCalibrated)
                .setLoadcellsEnabled(areLoadcellsEnabled)
                .setMasterOn(masterOn)
                .setOutputRateMatchingTargetRate(isOverloadAlertOff)
                .setSpinnerRpm(spinnerRpm)
                .setSpinnerSpeedOk(isRpmAlertOff)
                .setSwathLateralOffsetMetres(lateralSectionOffsetMetres)
                .setSwathWidthMetres(sectionWidthMetres)
                .setProductCal(productCal);

        return workDataBuilder.build();
    }

    /**
     * Builds a signed int from the first four bytes, least significant first, like a little-endian
     * ByteBuffer getInt. Masking with 0xFF stops sign extension of each byte: {0xFA, 0, 0, 0}
     * gives 250, and a set top bit in bytes[3] makes the result negative.
     */
    private static int fromByteArray(byte[] bytes) {
        return ((bytes[3] & 0xFF) << 24) |
                ((bytes[2] & 0xFF) << 16) |
                ((bytes[1] & 0xFF) << 8) |
                ((bytes[0] & 0xFF));
    }
}
