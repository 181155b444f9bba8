package tech.i4m.i4mstandardlib;

/**
 * Immutable snapshot of one GPS fix. Units are noted per field, and speed is in integer
 * millimetres per second.
 */
public class I4mGpsReading {

    // Geographical coordinate of the reading
    private final I4mGeoCoordinate coordinate;

    // Timestamp of the reading in milliseconds
    private final long timestampMillis;

    // Ground speed in millimetres per second
    private final int groundSpeedMmPerSecond;

    // Bearing in degrees
    private final double heading;

    public I4mGpsReading(I4mGeoCoordinate coordinate, long timestampMillis, int groundSpeedMmPerSecond, double heading) {
        this.coordinate = coordinate;
        this.timestampMillis = timestampMillis;
        this.groundSpeedMmPerSecond = groundSpeedMmPerSecond;
        this.heading = heading;
    }

    public I4mGeoCoordinate getCoordinate() {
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
