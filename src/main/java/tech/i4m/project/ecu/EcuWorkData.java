/*
 * Holds one immutable snapshot of decoded ECU work values, filled only through the nested Builder,
 * whose setters each store one value and return the builder so calls can be chained. build() hands
 * the builder to the private constructor, which copies every field once into final fields. Fields
 * never set on the builder keep Java defaults: false, 0, 0.0, or null for the GPS reading. No
 * checking or unit conversion happens here; EcuWorkDataFactory converts wire values to these units
 * before setting them.
 */
package tech.i4m.project.ecu;

import tech.i4m.i4mstandardlib.I4mGpsReading;

public class EcuWorkData {
    /* Alerts */
    private final boolean isSpinnerSpeedOk;
    /**
     * Set from alert bit 1, true when the bit is clear.
     */
    private final boolean isBeltOk;
    /**
     * Set from alert bit 2, true when the bit is clear.
     */
    private final boolean isOutputRateMatchingTargetRate;
    /**
     * Set from alert bit 3, true when the bit is clear.
     */
    private final boolean isDoorHeightOk;
    /**
     * Unlike the four flags above, this is true when alert bit 4 is set.
     */
    private final boolean isBeltSlipping;
    /**
     * True when alert bit 5 is set.
     */
    private final boolean isBeltMaxedOut;
    /* Hopper variables */
    private final int hopperKg; // kg
    /**
     * Read from a 32-bit float and widened to double.
     */
    private final double countdownKg; // kg
    /* Door variables */
    private final boolean isDoorOpening;
    private final boolean isDoorClosing;
    /* Spinner variables */
    private final int spinnerRpm; // rpm
    private final double actualRateKgPerHa; // kg/ha
    /* Loadcell variables */
    private final boolean areLoadcellsCalibrated;
    private final boolean areLoadcellsEnabled;
    /* GPS variables */
    private final boolean isGpsConnected;
    private final boolean isGpsValid;
    /**
     * Only field that can be null, when the builder never received a reading; the factory always
     * sets one.
     */
    private final I4mGpsReading gpsReading;
    /**
     * Read from a 32-bit float.
     */
    private final double hectareCounter; // ha
    /* Section variables */
    private final double swathWidthMetres; // m
    /**
     * Wire value is in centimetres, divided by 100: 150 becomes 1.5.
     */
    private final double distanceToGpsMetres; // m
    /**
     * Wire value is in centimetres, divided by 100, and may be negative.
     */
    private final double swathLateralOffsetMetres; // m
    /**
     * Centimetres on the wire divided by 100, so 250 becomes 2.5 metres.
     */
    private final double coverageTurnOnMetres;
    private final double coverageTurnOffMetres;
    /**
     * Set from system flag bit 0, true when the bit is set.
     */
    private final boolean masterOn;
    /* Spreader calibration factor */
    private final double productCal;

    public double getActualRateKgPerHa() {
        return actualRateKgPerHa;
    }

    public boolean isBeltOk() {
        return isBeltOk;
    }

    public double getCountdownKg() {
        return countdownKg;
    }

    public double getCoverageTurnOffMetres() {
        return coverageTurnOffMetres;
    }

    public double getCoverageTurnOnMetres() {
        return coverageTurnOnMetres;
    }

    public double getDistanceToGpsMetres() {
        return distanceToGpsMetres;
    }

    public boolean isDoorClosing() {
        return isDoorClosing;
    }

    public boolean isDoorHeightOk() {
        return isDoorHeightOk;
    }

    public boolean isDoorOpening() {
        return isDoorOpening;
    }

    public boolean isBeltSlipping() {
        return isBeltSlipping;
    }

    public boolean isBeltMaxedOut() {
        return isBeltMaxedOut;
    }

    /**
     * Returns the stored reference itself; the snapshot does not copy the reading.
     */
    public I4mGpsReading getGpsReading() {
        return gpsReading;
    }
    public double getHectareCounter() {
        return hectareCounter;
    }

    public int getHopperKg() {
        return hopperKg;
    }

    public boolean isGpsConnected() {
        return isGpsConnected;
    }

    public boolean isGpsValid() {
        return isGpsValid;
    }

    public boolean areLoadcellsEnabled() {
        return areLoadcellsEnabled;
    }

    public boolean areLoadcellsCalibrated() {
        return areLoadcellsCalibrated;
    }

    /**
     *
     * @return Master SW on/ off. "On" = master ON
     */
    public boolean isMasterOn() {
        return masterOn;
    }

    public boolean isOutputRateMatchingTargetRate() {
        return isOutputRateMatchingTargetRate;
    }

    public int getSpinnerRpm() {
        return spinnerRpm;
    }

    public boolean isSpinnerSpeedOk() {
        return isSpinnerSpeedOk;
    }

    public double getSwathLateralOffsetMetres() {
        return swathLateralOffsetMetres;
    }

    public double getSwathWidthMetres() {
        return swathWidthMetres;
    }
    public double getProductCal(){
        return productCal;
    }

    /**
     * Private, so Builder.build() is the only way to create an instance. Primitive values are
     * copied, so later setter calls on the same builder never change a built snapshot; only the
     * gpsReading reference is shared between builder and snapshot.
     */
    private EcuWorkData(Builder builder) {
        this.actualRateKgPerHa = builder.actualRateKgPerHa;
        this.isBeltOk = builder.isBeltOk;
        this.countdownKg = builder.countdownKg;
        this.coverageTurnOffMetres = builder.coverageTurnOffMetres;
        this.coverageTurnOnMetres = builder.coverageTurnOnMetres;
        this.distanceToGpsMetres = builder.distanceToGpsMetres;
        this.isDoorClosing = builder.isDoorClosing;
        this.isDoorHeightOk = builder.isDoorHeightOk;
        this.isDoorOpening = builder.isDoorOpening;
        this.isBeltSlipping = builder.isBeltSlipping;
        this.isBeltMaxedOut = builder.isBeltMaxedOut;
        this.isGpsConnected = builder.isGpsConnected;
        this.gpsReading = builder.gpsReading;
        this.isGpsValid = builder.isGpsValid;
        this.hectareCounter = builder.hectareCounter;
        this.hopperKg = builder.hopperKg;
        this.areLoadcellsCalibrated = builder.areLoadcellsCalibrated;
        this.areLoadcellsEnabled = builder.areLoadcellsEnabled;
        this.masterOn = builder.masterOn;
        this.isOutputRateMatchingTargetRate = builder.isOutputRateMatchingTargetRate;
        this.spinnerRpm = builder.spinnerRpm;
        this.isSpinnerSpeedOk = builder.isSpinnerSpeedOk;
        this.swathLateralOffsetMetres = builder.swathLateralOffsetMetres;
        this.swathWidthMetres = builder.swathWidthMetres;
        this.productCal = builder.productCal;
    }


    /**
     * Mutable and reusable: each build() call creates a new snapshot from the builder's current
     * values, and values left over from an earlier build stay in place until overwritten.
     */
    public static class Builder {
        private double actualRateKgPerHa;
        private boolean isSpinnerSpeedOk;
        private boolean isBeltOk;
        private boolean isOutputRateMatchingTargetRate;
        private boolean isDoorHeightOk;
        private boolean isBeltSlipping;
        private boolean isBeltMaxedOut;
        private double countdownKg;
        private double coverageTurnOffMetres;
        private double coverageTurnOnMetres;
        private double distanceToGpsMetres;
        private boolean isDoorClosing;
        private boolean isDoorOpening;
        private I4mGpsReading gpsReading;
        private boolean isGpsConnected;
        private boolean isGpsValid;
        private double hectareCounter;
        private int hopperKg;
        private boolean areLoadcellsCalibrated;
        private boolean areLoadcellsEnabled;
        private boolean masterOn;
        private int spinnerRpm;
        private double swathLateralOffsetMetres;
        private double swathWidthMetres;
        private double productCal;

        public Builder setActualRateKgPerHa(double actualRateKgPerHa) {
            this.actualRateKgPerHa = actualRateKgPerHa;
            return this;
        }

        public Builder setBeltOk(boolean isBeltOk) {
            this.isBeltOk = isBeltOk;
            return this;
        }

        public Builder setCountdownKg(double countdownKg) {
            this.countdownKg = countdownKg;
            return this;
        }

        public Builder setCoverageTurnOffMetres(double coverageTurnOffMetres) {
            this.coverageTurnOffMetres = coverageTurnOffMetres;
            return this;
        }

        public Builder setCoverageTurnOnMetres(double coverageTurnOnMetres) {
            this.coverageTurnOnMetres = coverageTurnOnMetres;
            return this;
        }

        public Builder setDistanceToGpsMetres(double distanceToGpsMetres) {
            this.distanceToGpsMetres = distanceToGpsMetres;
            return this;
        }

        public Builder setDoorClosing(boolean isDoorClosing) {
            this.isDoorClosing = isDoorClosing;
            return this;
        }

        public Builder setDoorHeightOk(boolean isDoorHeightOk) {
            this.isDoorHeightOk = isDoorHeightOk;
            return this;
        }

        public Builder setDoorOpening(boolean isDoorOpening) {
            this.isDoorOpening = isDoorOpening;
            return this;
        }

        /**
         * Stores the same kind of flag as the other setters; only the method name carries the Flag
         * suffix.
         */
        public Builder setBeltSlippingFlag(boolean isBeltSlipping) {
            this.isBeltSlipping = isBeltSlipping;
            return this;
        }

        public Builder setBeltMaxedOutFlag(boolean isBeltMaxedOut) {
            this.isBeltMaxedOut = isBeltMaxedOut;
            return this;
        }

        public Builder setGpsConnected(boolean isGpsConnected) {
            this.isGpsConnected = isGpsConnected;
            return this;
        }

        public Builder setGpsReading(I4mGpsReading gpsReading) {
            this.gpsReading = gpsReading;
            return this;
        }

        public Builder setGpsValid(boolean isGpsValid) {
            this.isGpsValid = isGpsValid;
            return this;
        }

        public Builder setHectareCounter(double hectareCounter) {
            this.hectareCounter = hectareCounter;
            return this;
        }

        public Builder setHopperKg(int hopperKg) {
            this.hopperKg = hopperKg;
            return this;
        }

        public Builder setLoadcellsCalibrated(boolean areLoadcellsCalibrated) {
            this.areLoadcellsCalibrated = areLoadcellsCalibrated;
            return this;
        }

        public Builder setLoadcellsEnabled(boolean areLoadcellsEnabled) {
            this.areLoadcellsEnabled = areLoadcellsEnabled;
            return this;
        }

        public Builder setMasterOn(boolean masterOn) {
            this.masterOn = masterOn;
            return this;
        }

        public Builder setOutputRateMatchingTargetRate(boolean outputRateMatchingTargetRate) {
            isOutputRateMatchingTargetRate = outputRateMatchingTargetRate;
            return this;
        }

        public Builder setSpinnerRpm(int spinnerRpm) {
            this.spinnerRpm = spinnerRpm;
            return this;
        }

        public Builder setSpinnerSpeedOk(boolean isSpinnerSpeedOk) {
            this.isSpinnerSpeedOk = isSpinnerSpeedOk;
            return this;
        }

        public Builder setSwathLateralOffsetMetres(double swathLateralOffsetMetres) {
            this.swathLateralOffsetMetres = swathLateralOffsetMetres;
            return this;
        }

        public Builder setSwathWidthMetres(double swathWidthMetres) {
            this.swathWidthMetres = swathWidthMetres;
            return this;
        }

        public Builder setProductCal(double productCal) {
            this.productCal = productCal;
            return this;
        }
        /**
         * Performs no checks, so a builder with no setters called yields a snapshot of all
         * defaults and a null GPS reading.
         */
        public EcuWorkData build() {
            return new EcuWorkData(this);
        }
    }
}
