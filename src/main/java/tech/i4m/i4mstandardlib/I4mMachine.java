/*
 * Immutable snapshot of a machine's coverage lanes, offsets, distances, heading, location, speed
 * and timestamp, created through the nested Builder. Callers set fields in any order and then call
 * build, which passes the builder's current values into a new instance through the private
 * constructor. The copy constructor feeds every getter of another machine into a fresh Builder. As
 * a result, the copy holds the same coverage-lane list and location objects rather than
 * duplicates.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

public class I4mMachine {

    /**
     * Stored and returned by reference, so changes made through getCoverageLanes are seen by every
     * machine sharing the list, copies included.
     */
    private final ArrayList<I4mCoverageLane> coverageLanes;
    private final double coverageLateralOffsetMetres;
    private final double distanceToCoverageTurnOffMetres;
    private final double distanceToCoverageTurnOnMetres;
    private final double distanceToGpsMetres;
    private final double heading;
    private final I4mGeoCoordinate location;
    private final double speedMetresPerSecond;
    private final long timestampMillis;

    /**
     * Copy constructor
     *
     * @param machine machine to copy
     */
    public I4mMachine(I4mMachine machine) {
        // Delegating to the Builder keeps all field assignment in the private constructor; a field
        // added to the class must also be set here, or copies will carry the builder default for
        // it.
        this(new I4mMachine.Builder()
                .setCoverageLanes(machine.getCoverageLanes())
                .setCoverageLateralOffsetMetres(machine.getCoverageLateralOffsetMetres())
                .setDistanceToCoverageTurnOffMetres(machine.getDistanceToCoverageTurnOffMetres())
                .setDistanceToCoverageTurnOnMetres(machine.getDistanceToCoverageTurnOnMetres())
                .setDistanceToGpsMetres(machine.getDistanceToGpsMetres())
                .setHeading(machine.getHeading())
                .setLocation(machine.getLocation())
                .setSpeedMetresPerSecond(machine.getSpeedMetresPerSecond())
                .setTimestampMillis(machine.getTimestampMillis()));
    }

    public double getSpeedMetresPerSecond() {
        return speedMetresPerSecond;
    }

    public double getDistanceToCoverageTurnOffMetres() {
        return distanceToCoverageTurnOffMetres;
    }

    public double getDistanceToCoverageTurnOnMetres() {
        return distanceToCoverageTurnOnMetres;
    }

    public ArrayList<I4mCoverageLane> getCoverageLanes() {
        return coverageLanes;
    }

    public I4mGeoCoordinate getLocation() {
        return location;
    }

    public double getHeading() {
        return heading;
    }

    public double getDistanceToGpsMetres() {
        return distanceToGpsMetres;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public double getCoverageLateralOffsetMetres() {
        return coverageLateralOffsetMetres;
    }

    /**
     * Reachable only from Builder.build; it reads the builder's fields at that moment, so later
     * setter calls on the same builder do not change machines already built.
     */
    private I4mMachine(Builder builder) {
        this.coverageLanes = builder.coverageLanes;
        this.coverageLateralOffsetMetres = builder.coverageLateralOffsetMetres;
        this.distanceToCoverageTurnOffMetres = builder.distanceToCoverageTurnOffMetres;
        this.distanceToCoverageTurnOnMetres = builder.distanceToCoverageTurnOnMetres;
        this.distanceToGpsMetres = builder.distanceToGpsMetres;
        this.heading = builder.heading;
        this.location = builder.location;
        this.speedMetresPerSecond = builder.speedMetresPerSecond;
        this.timestampMillis = builder.timestampMillis;
    }

    /**
     * Fluent builder in which each setter stores its value and returns this for chaining. Fields
     * never set keep Java defaults: 0 for the numbers and null for the lane list and location.
     * build performs no checks, so a machine can hold null references.
     */
    public static class Builder {

        private ArrayList<I4mCoverageLane> coverageLanes;
        private double coverageLateralOffsetMetres;
        private double distanceToCoverageTurnOffMetres;
        private double distanceToCoverageTurnOnMetres;
        private double distanceToGpsMetres;
        private double heading;
        private I4mGeoCoordinate location;
        private double speedMetresPerSecond;
        private long timestampMillis;

        public Builder() {}

        public Builder setCoverageLanes(ArrayList<I4mCoverageLane> coverageLanes) {
            this.coverageLanes = coverageLanes;
            return this;
        }

        public Builder setCoverageLateralOffsetMetres(double coverageLateralOffsetMetres) {
            this.coverageLateralOffsetMetres = coverageLateralOffsetMetres;
            return this;
        }

        public Builder setDistanceToCoverageTurnOffMetres(double distanceToCoverageTurnOffMetres) {
            this.distanceToCoverageTurnOffMetres = distanceToCoverageTurnOffMetres;
            return this;
        }

        public Builder setDistanceToCoverageTurnOnMetres(double distanceToCoverageTurnOnMetres) {
            this.distanceToCoverageTurnOnMetres = distanceToCoverageTurnOnMetres;
            return this;
        }

        public Builder setDistanceToGpsMetres(double distanceToGpsMetres) {
            this.distanceToGpsMetres = distanceToGpsMetres;
            return this;
        }

        public Builder setHeading(double heading) {
            this.heading = heading;
            return this;
        }

        public Builder setLocation(I4mGeoCoordinate location) {
            this.location = location;
            return this;
        }

        public Builder setSpeedMetresPerSecond(double speedMetresPerSecond) {
            this.speedMetresPerSecond = speedMetresPerSecond;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            this.timestampMillis = timestampMillis;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new machine, and all of them share any
         * list or location object passed to the setters.
         */
        public I4mMachine build() {
            return new I4mMachine(this);
        }
    }

}
