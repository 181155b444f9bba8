package tech.i4m.project.ecu;

import java.util.List;

import tech.i4m.project.work.GpsState;
import tech.i4m.project.work.WorkMessage;

/**
 * Holds display-ready values for one work data update. The numbers are already formatted as
 * strings, so the screen only shows them and does not format them again.
 */
public class EcuWorkDataViewModel {
    private final String actualRateKgPerHa;
    private final GpsState gpsState;
    private final String hectareCounter;
    private final String hopperMassKg;
    private final String spinnerRpm;
    /**
     * Messages are split into two lists, one to clear and one to show, so the screen can apply
     * only the changes for this update.
     */
    private final List<WorkMessage> workMessagesToBeCleared;
    private final List<WorkMessage> workMessagesToBeShown;

    /**
     * Copies the lists by reference from the builder, so a list changed after build() also changes
     * what this object returns.
     */
    private EcuWorkDataViewModel(Builder builder) {
        this.actualRateKgPerHa = builder.actualRateKgPerHa;
        this.gpsState = builder.gpsState;
        this.hectareCounter = builder.hectareCounter;
        this.hopperMassKg = builder.hopperMassKg;
        this.spinnerRpm = builder.spinnerRpm;
        this.workMessagesToBeCleared = builder.workMessagesToBeCleared;
        this.workMessagesToBeShown = builder.workMessagesToBeShown;
    }

    /**
     * @return The current actual rate in kg/ha, to be shown on the screen. See {@link EcuWorkData#getActualRateKgPerHa()}
     */
    public String getActualRateKgPerHa() {
        return actualRateKgPerHa;
    }

    /**
     * @return The current gps state. See {@link GpsState} for details.
     */
    public GpsState getGpsState() {
        return gpsState;
    }

    /**
     * @return The current hectare counter in ha, to be shown on the screen. See {@link EcuWorkData#getHectareCounter()}
     */
    public String getHectareCounter() {
        return hectareCounter;
    }

    /**
     * @return The current hopper mass in kg, to be shown on the screen. See {@link EcuWorkData#getHopperKg()}
     */
    public String getHopperMassKg() {
        return hopperMassKg;
    }

    /**
     * @return The current spinner rpm in rotations per minute, to be shown on the screen. See {@link EcuWorkData#getSpinnerRpm()}
     */
    public String getSpinnerRpm() {
        return spinnerRpm;
    }

    /**
     * @return The messages that should now be removed from the screen.
     */
    public List<WorkMessage> getWorkMessagesToBeCleared() {
        return workMessagesToBeCleared;
    }

    /**
     * @return The messages that should now be shown to the operator on the screen.
     */
    public List<WorkMessage> getWorkMessagesToBeShown() {
        return workMessagesToBeShown;
    }

    /**
     * Any setter that is never called leaves its field null, and build() does not check for that.
     */
    public static class Builder {
        private String actualRateKgPerHa;
        private GpsState gpsState;
        private String hectareCounter;
        private String hopperMassKg;
        private String spinnerRpm;
        private List<WorkMessage> workMessagesToBeCleared;
        private List<WorkMessage> workMessagesToBeShown;

        public Builder setActualRateKgPerHa(String actualRateKgPerHa) {
            this.actualRateKgPerHa = actualRateKgPerHa;
            return this;
        }

        public Builder setGpsState(GpsState gpsState) {
            this.gpsState = gpsState;
            return this;
        }

        public Builder setHectareCounter(String hectareCounter) {
            this.hectareCounter = hectareCounter;
            return this;
        }

        public Builder setHopperMassKg(String hopperMassKg) {
            this.hopperMassKg = hopperMassKg;
            return this;
        }

        public Builder setSpinnerRpm(String spinnerRpm) {
            this.spinnerRpm = spinnerRpm;
            return this;
        }

        public Builder setWorkMessagesToBeCleared(List<WorkMessage> workMessageList) {
            this.workMessagesToBeCleared = workMessageList;
            return this;
        }

        public Builder setWorkMessagesToBeShown(List<WorkMessage> workMessageList) {
            this.workMessagesToBeShown = workMessageList;
            return this;
        }

        public EcuWorkDataViewModel build() {
            return new EcuWorkDataViewModel(this);
        }
    }
}
