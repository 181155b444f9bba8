/*
 * Holds one read-only snapshot of machine values, filled in through the nested Builder. A caller
 * creates a Builder, chains any of its setters, each of which returns the same builder, then calls
 * build(), which hands the builder to the constructor. The constructor copies every builder field
 * into a matching final field, and the getters return those values unchanged. Nothing is checked,
 * converted or computed anywhere. Any setter that is never called leaves its value at the Java
 * default: 0 for int, 0.0 for double and null for networkName.
 */
package tech.i4m.project.ecu;

/**
 * There are 43 fields: 33 int, 9 double and 1 String. All are final and the class has no setters,
 * so an instance never changes after construction. A changed value needs a new instance built from
 * a Builder.
 */
public class EcuMachineData {

    /**
     * Kept as one raw int. No bit is tested or split out here, so any caller reading individual
     * flags must mask the value itself.
     */
    private final int eeFlags;
    /**
     * The five loadcell readings are stored separately. This class never sums, averages or
     * compares them.
     */
    private final int loadcellDrawbar;
    private final int loadcellLeftFront;
    private final int loadcellLeftRear;
    private final int loadcellRightFront;
    private final int loadcellRightRear;
    /**
     * The ADC reading, its zero and span, and the kg span and offset sit side by side with no
     * conversion between them. Any weight worked out from them must be computed by the caller. A
     * zero span is stored as given and is not guarded against.
     */
    private final int resolvedLoadcellAdc;
    private final int loadcellAdcZero;
    private final int loadcellAdcSpan;
    private final int weightSpanKg;
    private final int weightOffsetKg;
    private final int hopperKg;
    /**
     * The fields with the Flt suffix are double and the rest are int, so only those fields can
     * hold a fractional value. Their setters take the same types, which means a double passed to
     * an int setter needs an explicit cast that drops the fraction, for example 12.7 becoming 12.
     */
    private final double countdownKgFlt;
    private final int quickFillKg;
    private final double spinnerSensorPpsFlt;
    private final int manualGroundSpeedMmPerSec;
    private final double targetBeltSpdPpsFlt;
    private final double beltSensorPpsFlt;
    /**
     * The four other valve1 fields, set with the JumpStart, Speed, Brake and TargetSize setters,
     * are plain ints stored exactly as supplied. No range or ordering between them is enforced.
     */
    private final int valve1Command;
    private final int distancePerPulseMm;
    private final int rollerPulsesPerRev;
    private final double actualRateKgFlt;
    private final double targetRateKgFlt;
    private final double hectareFactorFlt;
    private final int manualBeltCommand;
    private final int beltSlipCal;
    private final int rollerDiameterMm;
    private final int doorWidthMm;
    private final int valve1JumpStart;
    private final int valve1Speed;
    private final int valve1Brake;
    private final int valve1TargetSize;
    /**
     * The sign is not restricted. Negative distances and offsets are stored just as passed in.
     */
    private final int gpsDistanceCm;
    private final int coverageTurnOnCm;
    private final int coverageTurnOffCm;
    private final int swathLateralOffsetCm;
    private final double haCounterHydDriveFlt;
    private final double haCounterGroundDriveFlt;
    /**
     * Like eeFlags, this is a raw int whose bits are left for callers to interpret.
     */
    private final int cpuToWifiFlags;
    private final int actualDoorHeightMm;
    private final int doorSensorMv;
    private final int beltSlipPulsesLive;
    /**
     * This is the only reference-typed field. It is null whenever setNetworkName was never called
     * or was called with null, so getNetworkName can return null.
     */
    private final String networkName;

    /**
     * Each getter only returns the stored field, so repeated calls on one instance always give the
     * same result.
     */
    public int getEeFlags() {
        return eeFlags;
    }

    public int getLoadcellDrawbar() {
        return loadcellDrawbar;
    }

    public int getLoadcellLeftFront() {
        return loadcellLeftFront;
    }

    public int getLoadcellLeftRear() {
        return loadcellLeftRear;
    }

    public int getLoadcellRightFront() {
        return loadcellRightFront;
    }

    public int getLoadcellRightRear() {
        return loadcellRightRear;
    }

    public int getResolvedLoadcellAdc() {
        return resolvedLoadcellAdc;
    }

    public int getLoadcellAdcZero() {
        return loadcellAdcZero;
    }

    public int getLoadcellAdcSpan() {
        return loadcellAdcSpan;
    }

    public int getWeightSpanKg() {
        return weightSpanKg;
    }

    public int getWeightOffsetKg() {
        return weightOffsetKg;
    }

    public int getHopperKg() {
        return hopperKg;
    }

    public double getCountdownKgFlt() {
        return countdownKgFlt;
    }

    public int getQuickFillKg() {
        return quickFillKg;
    }

    public double getSpinnerSensorPpsFlt() {
        return spinnerSensorPpsFlt;
    }

    public int getManualGroundSpeedMmPerSec() {
        return manualGroundSpeedMmPerSec;
    }

    public double getTargetBeltSpdPpsFlt() {
        return targetBeltSpdPpsFlt;
    }

    public double getBeltSensorPpsFlt() {
        return beltSensorPpsFlt;
    }

    public int getValve1Command() {
        return valve1Command;
    }

    public int getDistancePerPulseMm() {
        return distancePerPulseMm;
    }

    public int getRollerPulsesPerRev() {
        return rollerPulsesPerRev;
    }

    public double getActualRateKgFlt() {
        return actualRateKgFlt;
    }

    public double getTargetRateKgFlt() {
        return targetRateKgFlt;
    }

    public double getHectareFactorFlt() {
        return hectareFactorFlt;
    }

    public int getManualBeltCommand() {
        return manualBeltCommand;
    }

    public int getBeltSlipCal() {
        return beltSlipCal;
    }

    public int getRollerDiameterMm() {
        return rollerDiameterMm;
    }

    public int getDoorWidthMm() {
        return doorWidthMm;
    }

    public int getValve1JumpStart() {
        return valve1JumpStart;
    }

    public int getValve1Speed() {
        return valve1Speed;
    }

    public int getValve1Brake() {
        return valve1Brake;
    }

    public int getValve1TargetSize() {
        return valve1TargetSize;
    }

    public int getGpsDistanceCm() {
        return gpsDistanceCm;
    }

    public int getCoverageTurnOnCm() {
        return coverageTurnOnCm;
    }

    public int getCoverageTurnOffCm() {
        return coverageTurnOffCm;
    }

    public int getSwathLateralOffsetCm() {
        return swathLateralOffsetCm;
    }

    public double getHaCounterHydDriveFlt() {
        return haCounterHydDriveFlt;
    }

    public double getHaCounterGroundDriveFlt() {
        return haCounterGroundDriveFlt;
    }

    public int getCpuToWifiFlags() {
        return cpuToWifiFlags;
    }

    public int getActualDoorHeightMm() {
        return actualDoorHeightMm;
    }

    public int getDoorSensorMv() {
        return doorSensorMv;
    }

    public int getBeltSlipPulsesLive() {
        return beltSlipPulsesLive;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Copies every builder field one by one. Because the fields are final, leaving one of these
     * lines out fails to compile. A field that lacks a builder setter, however, would silently
     * copy the builder's default value. Adding a value therefore takes four edits: the final
     * field, its getter, the builder field with its setter, and a line here. The constructor is
     * public, so it can also be called directly with any Builder.
     */
    public EcuMachineData(Builder builder) {
        this.eeFlags = builder.eeFlags;
        this.loadcellDrawbar = builder.loadcellDrawbar;
        this.loadcellLeftFront = builder.loadcellLeftFront;
        this.loadcellLeftRear = builder.loadcellLeftRear;
        this.loadcellRightFront = builder.loadcellRightFront;
        this.loadcellRightRear = builder.loadcellRightRear;
        this.resolvedLoadcellAdc = builder.resolvedLoadcellAdc;
        this.loadcellAdcZero = builder.loadcellAdcZero;
        this.loadcellAdcSpan = builder.loadcellAdcSpan;
        this.weightSpanKg = builder.weightSpanKg;
        this.weightOffsetKg = builder.weightOffsetKg;
        this.hopperKg = builder.hopperKg;
        this.countdownKgFlt = builder.countdownKgFlt;
        this.quickFillKg = builder.quickFillKg;
        this.spinnerSensorPpsFlt = builder.spinnerSensorPpsFlt;
        this.manualGroundSpeedMmPerSec = builder.manualGroundSpeedMmPerSec;
        this.targetBeltSpdPpsFlt = builder.targetBeltSpdPpsFlt;
        this.beltSensorPpsFlt = builder.beltSensorPpsFlt;
        this.valve1Command = builder.valve1Command;
        this.distancePerPulseMm = builder.distancePerPulseMm;
        this.rollerPulsesPerRev = builder.rollerPulsesPerRev;
        this.actualRateKgFlt = builder.actualRateKgFlt;
        this.targetRateKgFlt = builder.targetRateKgFlt;
        this.hectareFactorFlt = builder.hectareFactorFlt;
        this.manualBeltCommand = builder.manualBeltCommand;
        this.beltSlipCal = builder.beltSlipCal;
        this.rollerDiameterMm = builder.rollerDiameterMm;
        this.doorWidthMm = builder.doorWidthMm;
        this.valve1JumpStart = builder.valve1JumpStart;
        this.valve1Speed = builder.valve1Speed;
        this.valve1Brake = builder.valve1Brake;
        this.valve1TargetSize = builder.valve1TargetSize;
        this.gpsDistanceCm = builder.gpsDistanceCm;
        this.coverageTurnOnCm = builder.coverageTurnOnCm;
        this.coverageTurnOffCm = builder.coverageTurnOffCm;
        this.swathLateralOffsetCm = builder.swathLateralOffsetCm;
        this.haCounterHydDriveFlt = builder.haCounterHydDriveFlt;
        this.haCounterGroundDriveFlt = builder.haCounterGroundDriveFlt;
        this.cpuToWifiFlags = builder.cpuToWifiFlags;
        this.actualDoorHeightMm = builder.actualDoorHeightMm;
        this.doorSensorMv = builder.doorSensorMv;
        this.beltSlipPulsesLive = builder.beltSlipPulsesLive;
        this.networkName = builder.networkName;
    }

    /**
     * Mutable staging area for one EcuMachineData. Its fields start at the Java defaults, and
     * calling a setter twice keeps only the last value.
     */
    public static class Builder {

        private int eeFlags;
        private int loadcellDrawbar;
        private int loadcellLeftFront;
        private int loadcellLeftRear;
        private int loadcellRightFront;
        private int loadcellRightRear;
        private int resolvedLoadcellAdc;
        private int loadcellAdcZero;
        private int loadcellAdcSpan;
        private int weightSpanKg;
        private int weightOffsetKg;
        private int hopperKg;
        private double countdownKgFlt;
        private int quickFillKg;
        private double spinnerSensorPpsFlt;
        private int manualGroundSpeedMmPerSec;
        private double targetBeltSpdPpsFlt;
        private double beltSensorPpsFlt;
        private int valve1Command;
        private int distancePerPulseMm;
        private int rollerPulsesPerRev;
        private double actualRateKgFlt;
        private double targetRateKgFlt;
        private double hectareFactorFlt;
        private int manualBeltCommand;
        private int beltSlipCal;
        private int rollerDiameterMm;
        private int doorWidthMm;
        private int valve1JumpStart;
        private int valve1Speed;
        private int valve1Brake;
        private int valve1TargetSize;
        private int gpsDistanceCm;
        private int coverageTurnOnCm;
        private int coverageTurnOffCm;
        private int swathLateralOffsetCm;
        private double haCounterHydDriveFlt;
        private double haCounterGroundDriveFlt;
        private int cpuToWifiFlags;
        private int actualDoorHeightMm;
        private int doorSensorMv;
        private int beltSlipPulsesLive;
        private String networkName;

        public Builder() {
        }

        /**
         * Every setter assigns its argument and returns this, so calls can be chained. For
         * example, new Builder().setHopperKg(500).setQuickFillKg(100).build() yields hopperKg 500,
         * quickFillKg 100, and 0, 0.0 or null for everything else.
         */
        public Builder setEeFlags(int eeFlags) {
            this.eeFlags = eeFlags;
            return this;
        }

        public Builder setLoadcellDrawbar(int loadcellDrawbar) {
            this.loadcellDrawbar = loadcellDrawbar;
            return this;
        }

        public Builder setLoadcellLeftFront(int loadcellLeftFront) {
            this.loadcellLeftFront = loadcellLeftFront;
            return this;
        }

        public Builder setLoadcellLeftRear(int loadcellLeftRear) {
            this.loadcellLeftRear = loadcellLeftRear;
            return this;
        }

        public Builder setLoadcellRightFront(int loadcellRightFront) {
            this.loadcellRightFront = loadcellRightFront;
            return this;
        }

        public Builder setLoadcellRightRear(int loadcellRightRear) {
            this.loadcellRightRear = loadcellRightRear;
            return this;
        }

        public Builder setResolvedLoadcellAdc(int resolvedLoadcellAdc) {
            this.resolvedLoadcellAdc = resolvedLoadcellAdc;
            return this;
        }

        public Builder setLoadcellAdcZero(int loadcellAdcZero) {
            this.loadcellAdcZero = loadcellAdcZero;
            return this;
        }

        public Builder setLoadcellAdcSpan(int loadcellAdcSpan) {
            this.loadcellAdcSpan = loadcellAdcSpan;
            return this;
        }

        public Builder setWeightSpanKg(int weightSpanKg) {
            this.weightSpanKg = weightSpanKg;
            return this;
        }

        public Builder setWeightOffsetKg(int weightOffsetKg) {
            this.weightOffsetKg = weightOffsetKg;
            return this;
        }

        public Builder setHopperKg(int hopperKg) {
            this.hopperKg = hopperKg;
            return this;
        }

        public Builder setCountdownKgFlt(double countdownKgFlt) {
            this.countdownKgFlt = countdownKgFlt;
            return this;
        }

        public Builder setQuickFillKg(int quickFillKg) {
            this.quickFillKg = quickFillKg;
            return this;
        }

        public Builder setSpinnerSensorPpsFlt(double spinnerSensorPpsFlt) {
            this.spinnerSensorPpsFlt = spinnerSensorPpsFlt;
            return this;
        }

        public Builder setManualGroundSpeedMmPerSec(int manualGroundSpeedMmPerSec) {
            this.manualGroundSpeedMmPerSec = manualGroundSpeedMmPerSec;
            return this;
        }

        public Builder setTargetBeltSpdPpsFlt(double targetBeltSpdPpsFlt) {
            this.targetBeltSpdPpsFlt = targetBeltSpdPpsFlt;
            return this;
        }

        public Builder setBeltSensorPpsFlt(double beltSensorPpsFlt) {
            this.beltSensorPpsFlt = beltSensorPpsFlt;
            return this;
        }

        public Builder setValve1Command(int valve1Command) {
            this.valve1Command = valve1Command;
            return this;
        }

        public Builder setDistancePerPulseMm(int distancePerPulseMm) {
            this.distancePerPulseMm = distancePerPulseMm;
            return this;
        }

        public Builder setRollerPulsesPerRev(int rollerPulsesPerRev) {
            this.rollerPulsesPerRev = rollerPulsesPerRev;
            return this;
        }

        public Builder setActualRateKgFlt(double actualRateKgFlt) {
            this.actualRateKgFlt = actualRateKgFlt;
            return this;
        }

        public Builder setTargetRateKgFlt(double targetRateKgFlt) {
            this.targetRateKgFlt = targetRateKgFlt;
            return this;
        }

        public Builder setHectareFactorFlt(double hectareFactorFlt) {
            this.hectareFactorFlt = hectareFactorFlt;
            return this;
        }

        public Builder setManualBeltCommand(int manualBeltCommand) {
            this.manualBeltCommand = manualBeltCommand;
            return this;
        }

        public Builder setBeltSlipCal(int beltSlipCal) {
            this.beltSlipCal = beltSlipCal;
            return this;
        }

        public Builder setRollerDiameterMm(int rollerDiameterMm) {
            this.rollerDiameterMm = rollerDiameterMm;
            return this;
        }

        public Builder setDoorWidthMm(int doorWidthMm) {
            this.doorWidthMm = doorWidthMm;
            return this;
        }

        public Builder setValve1JumpStart(int valve1JumpStart) {
            this.valve1JumpStart = valve1JumpStart;
            return this;
        }

        public Builder setValve1Speed(int valve1Speed) {
            this.valve1Speed = valve1Speed;
            return this;
        }

        public Builder setValve1Brake(int valve1Brake) {
            this.valve1Brake = valve1Brake;
            return this;
        }

        public Builder setValve1TargetSize(int valve1TargetSize) {
            this.valve1TargetSize = valve1TargetSize;
            return this;
        }

        public Builder setGpsDistanceCm(int gpsDistanceCm) {
            this.gpsDistanceCm = gpsDistanceCm;
            return this;
        }

        public Builder setCoverageTurnOnCm(int coverageTurnOnCm) {
            this.coverageTurnOnCm = coverageTurnOnCm;
            return this;
        }

        public Builder setCoverageTurnOffCm(int coverageTurnOffCm) {
            this.coverageTurnOffCm = coverageTurnOffCm;
            return this;
        }

        public Builder setSwathLateralOffsetCm(int swathLateralOffsetCm) {
            this.swathLateralOffsetCm = swathLateralOffsetCm;
            return this;
        }

        public Builder setHaCounterHydDriveFlt(double haCounterHydDriveFlt) {
            this.haCounterHydDriveFlt = haCounterHydDriveFlt;
            return this;
        }

        public Builder setHaCounterGroundDriveFlt(double haCounterGroundDriveFlt) {
            this.haCounterGroundDriveFlt = haCounterGroundDriveFlt;
            return this;
        }

        public Builder setCpuToWifiFlags(int cpuToWifiFlags) {
            this.cpuToWifiFlags = cpuToWifiFlags;
            return this;
        }

        public Builder setActualDoorHeightMm(int actualDoorHeightMm) {
            this.actualDoorHeightMm = actualDoorHeightMm;
            return this;
        }

        public Builder setDoorSensorMv(int doorSensorMv) {
            this.doorSensorMv = doorSensorMv;
            return this;
        }

        public Builder setBeltSlipPulsesLive(int beltSlipPulsesLive) {
            this.beltSlipPulsesLive = beltSlipPulsesLive;
            return this;
        }

        /**
         * Accepts null and stores it as is. No trimming or emptiness check is done.
         */
        public Builder setNetworkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a new instance holding the builder's
         * current values. Later setter calls do not reach instances already built, because
         * primitives are copied by value and a String cannot change.
         */
        public EcuMachineData build() {
            return new EcuMachineData(this);
        }
    }
}
