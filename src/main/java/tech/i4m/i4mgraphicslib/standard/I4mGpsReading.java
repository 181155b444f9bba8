/*
 * Immutable GPS sample bundling a coordinate, a timestamp in milliseconds, a ground speed in
 * millimetres per second as an int, and a heading held as a raw double. The fields are set once in
 * the constructor and only read back afterwards.
 */
package tech.i4m.i4mgraphicslib.standard;

public class I4mGpsReading {
    private final GeoCoordinate coordinate;
    private final long timestampMillis;
    private final int groundSpeedMmPerSecond;
    private final double heading;

    public I4mGpsReading(GeoCoordinate coordinate, long timestampMillis, int groundSpeedMmPerSecond, double heading) {
        this.coordinate = coordinate;
        this.timestampMillis = timestampMillis;
        this.groundSpeedMmPerSecond = groundSpeedMmPerSecond;
        this.heading = heading;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public int getGroundSpeedMmPerSecond() {
        return groundSpeedMmPerSecond;
    }

    public double getHeading() {
        return heading;
    }
}
