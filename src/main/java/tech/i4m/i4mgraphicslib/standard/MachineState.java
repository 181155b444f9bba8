/*
 * Holds an unchanging snapshot of a machine at one timestamp: section states, location, heading,
 * speed, distances to the GPS point and to coverage turn on and off, and a lateral coverage
 * offset. Instances come from the nested Builder, whose setters each store one value and return
 * the builder for chaining until build() hands it to the private constructor. The copy constructor
 * instead feeds every getter of an existing snapshot into a fresh Builder. All fields are final,
 * so a changed state means a new object, and a field never set on the builder keeps Java's default
 * of zero or null.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.List;

import tech.i4m.i4mgraphicslib.domain.section.SectionState;

public class MachineState {
    /**
     * The list reference is stored exactly as the builder received it and returned as is by the
     * getter, so later changes made to that list by whoever owns it show through this snapshot.
     */
    private final List<SectionState> sectionStates;
    private final double coverageLateralOffsetMetres;
    private final double distanceToCoverageTurnOffMetres;
    private final double distanceToCoverageTurnOnMetres;
    private final double distanceToGpsMetres;
    private final double heading;
    private final GeoCoordinate location;
    private final double speedMetresPerSecond;
    private final long timestampMillis;

    /**
     * Copies another snapshot by routing each of its getter values through a Builder, so copies
     * pass through the same private constructor as built instances; the section state list and the
     * location object are shared with the source, not duplicated.
     */
    public MachineState(MachineState machine){
        this(new Builder()
                .setSectionStates(machine.getSectionStates())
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

    public List<SectionState> getSectionStates() {
        return sectionStates;
    }

    public GeoCoordinate getLocation() {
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
     * Private so that outside code can create instances only through the Builder or the copy
     * constructor; it reads the builder's fields directly rather than through getters.
     */
    private MachineState(Builder builder) {
        sectionStates = builder.sectionStates;
        coverageLateralOffsetMetres = builder.coverageLateralOffsetMetres;
        distanceToCoverageTurnOffMetres = builder.distanceToCoverageTurnOffMetres;
        distanceToCoverageTurnOnMetres = builder.distanceToCoverageTurnOnMetres;
        distanceToGpsMetres = builder.distanceToGpsMetres;
        heading = builder.heading;
        location = builder.location;
        speedMetresPerSecond = builder.speedMetresPerSecond;
        timestampMillis = builder.timestampMillis;
    }

    /**
     * Mutable collector for the snapshot's values; setters can be chained in any order and the
     * last call for a field wins. One builder may call build() several times, each call producing
     * a separate MachineState from its values at that moment.
     */
    public static class Builder {
        private List<SectionState> sectionStates;
        private double coverageLateralOffsetMetres;
        private double distanceToCoverageTurnOffMetres;
        private double distanceToCoverageTurnOnMetres;
        private double distanceToGpsMetres;
        private double heading;
        private GeoCoordinate location;
        private double speedMetresPerSecond;
        private long timestampMillis;

        public Builder setSectionStates(List<SectionState> sectionStates) {
            this.sectionStates = sectionStates;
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

        public Builder setLocation(GeoCoordinate location) {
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
         * Performs no checks: nothing requires any field to have been set, so unset numbers stay 0
         * and unset references stay null.
         */
        public MachineState build() {
            return new MachineState(this);
        }
    }
}
