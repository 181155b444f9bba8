/*
 * Holds one immutable set of GPS readings together with hardware and software version strings,
 * filled in through the nested Builder. Callers chain any subset of setters on a Builder, then
 * call build(), which copies every value into a new EcuGpsData whose fields are all final. Any
 * value never set keeps its Java default: zero for the numbers and null for the strings.
 */
package tech.i4m.project.ecu;

public class EcuGpsData {
    private final double heading;
    private final int itowMillis;
    private final double lat;
    private final double lon;
    private final double speedKmPerHour;
    private final String gpsFix;
    private final String hardwareVersion;
    private final String softwareVersion;

    public double getHeading() {
        return heading;
    }

    public int getItowMillis() {
        return itowMillis;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getSpeedKmPerHour() {
        return speedKmPerHour;
    }

    public String getGpsFix() {
        return gpsFix;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * The constructor is public and copies each Builder field at call time, so later setter calls
     * on the same Builder leave this object unchanged.
     */
    public EcuGpsData(Builder builder) {
        heading = builder.heading;
        itowMillis = builder.itowMillis;
        lat = builder.lat;
        lon = builder.lon;
        speedKmPerHour = builder.speedKmPerHour;
        gpsFix = builder.gpsFix;
        hardwareVersion = builder.hardwareVersion;
        softwareVersion = builder.softwareVersion;
    }

    /**
     * The Builder is mutable and can be reused: each build() takes a separate snapshot of whatever
     * values it holds at that moment.
     */
    public static class Builder {
        private double heading;
        private int itowMillis;
        private double lat;
        private double lon;
        private double speedKmPerHour;
        private String gpsFix;
        private String hardwareVersion;
        private String softwareVersion;

        public Builder setHeading(double heading) {
            this.heading = heading;
            return this;
        }

        public Builder setItowMillis(int itowMillis) {
            this.itowMillis = itowMillis;
            return this;
        }

        public Builder setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder setLon(double lon) {
            this.lon = lon;
            return this;
        }

        public Builder setSpeedKmPerHour(double speedKmPerHour) {
            this.speedKmPerHour = speedKmPerHour;
            return this;
        }

        public Builder setGpsFix(String gpsFix) {
            this.gpsFix = gpsFix;
            return this;
        }

        public Builder setHardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
            return this;
        }

        public Builder setSoftwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
            return this;
        }

        /**
         * Does no validation, so a Builder with no setters called still yields an object of zeros
         * and nulls.
         */
        public EcuGpsData build() {
            return new EcuGpsData(this);
        }
    }
}
