/*
 * Bundles four groups of settings, GPS, product, system and machine, into one read-only object
 * made through the nested Builder. build() passes the builder to the public constructor, which
 * copies the four references. Any group whose setter is never called stays null, so its getter
 * returns null.
 */
package tech.i4m.project.ecu;

public class EcuSettingsData {

    private final EcuGpsData ecuGpsData;
    private final EcuProductData ecuProductData;
    private final EcuSystemData ecuSystemData;
    private final EcuMachineData ecuMachineData;

    public EcuGpsData getEcuGpsData() {
        return ecuGpsData;
    }

    public EcuProductData getEcuProductData() {
        return ecuProductData;
    }

    public EcuSystemData getEcuSystemData() {
        return ecuSystemData;
    }

    public EcuMachineData getEcuMachineData() {
        return ecuMachineData;
    }

    /**
     * Copies references only. The held objects are the same instances the builder received, not
     * copies.
     */
    public EcuSettingsData(Builder builder) {
        this.ecuGpsData = builder.ecuGpsData;
        this.ecuProductData = builder.ecuProductData;
        this.ecuSystemData = builder.ecuSystemData;
        this.ecuMachineData = builder.ecuMachineData;
    }

    public static class Builder {

        private EcuGpsData ecuGpsData;
        private EcuProductData ecuProductData;
        private EcuSystemData ecuSystemData;
        private EcuMachineData ecuMachineData;

        /**
         * The setter names drop the Ecu prefix that the matching fields carry, for example
         * setGpsData fills ecuGpsData.
         */
        public Builder setGpsData(EcuGpsData ecuGpsData) {
            this.ecuGpsData = ecuGpsData;
            return this;
        }

        public Builder setProductData(EcuProductData ecuProductData) {
            this.ecuProductData = ecuProductData;
            return this;
        }

        public Builder setSystemData(EcuSystemData ecuSystemData) {
            this.ecuSystemData = ecuSystemData;
            return this;
        }

        public Builder setMachineData(EcuMachineData ecuMachineData) {
            this.ecuMachineData = ecuMachineData;
            return this;
        }

        /**
         * Each call returns a new EcuSettingsData. Instances built from one builder share the same
         * four group objects.
         */
        public EcuSettingsData build() {
            return new EcuSettingsData(this);
        }
    }
}
