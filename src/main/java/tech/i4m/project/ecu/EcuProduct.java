/*
 * Describes one product with four values: a calibration factor, a door height, a name and a swath
 * width. An instance can only be made through the nested Builder, whose build() passes the builder
 * to the private constructor, which copies each value into a final field. No value is validated.
 * Unset values default to 0, 0.0 or null for the name.
 */
package tech.i4m.project.ecu;

public class EcuProduct {

    private final double calibrationFactor;
    private final int doorHeightMm;
    private final String name;
    private final double swathWidthMetres;

    public double getCalibrationFactor() {
        return calibrationFactor;
    }

    public int getDoorHeightMm() {
        return doorHeightMm;
    }

    public String getName() {
        return name;
    }

    public double getSwathWidthMetres() {
        return swathWidthMetres;
    }

    /**
     * Private, so build() is the only way to get an instance. That keeps every EcuProduct
     * read-only once made.
     */
    private EcuProduct(Builder builder) {
        this.calibrationFactor = builder.calibrationFactor;
        this.doorHeightMm = builder.doorHeightMm;
        this.name = builder.name;
        this.swathWidthMetres = builder.swathWidthMetres;
    }

    public static class Builder {

        private double calibrationFactor;
        private int doorHeightMm;
        private String name;
        private double swathWidthMetres;

        public Builder setCalibrationFactor(double calibrationFactor) {
            this.calibrationFactor = calibrationFactor;
            return this;
        }

        public Builder setDoorHeightMm(int doorHeightMm) {
            this.doorHeightMm = doorHeightMm;
            return this;
        }

        /**
         * Stores null or an empty name as is. getName returns whatever was set.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSwathWidthMetres(double swathWidthMetres) {
            this.swathWidthMetres = swathWidthMetres;
            return this;
        }

        /**
         * Each call returns a new EcuProduct with the builder's current values, so one builder can
         * produce several products in turn.
         */
        public EcuProduct build() {
            return new EcuProduct(this);
        }
    }
}
