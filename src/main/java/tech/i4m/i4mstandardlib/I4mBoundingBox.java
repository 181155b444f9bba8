/*
 * Holds four latitude/longitude bounds in degrees, set once in the constructor and read only
 * through getters.
 */
package tech.i4m.i4mstandardlib;

/**
 * A latitude/longitude rectangle in degrees, such as the extent of a prescription map or zone.
 */
public class I4mBoundingBox {

    private final double maxLatitude;
    private final double minLatitude;
    private final double maxLongitude;
    private final double minLongitude;

    /**
     * The order is max before min, the latitude pair before the longitude pair; swapped arguments
     * still compile and store the wrong bounds.
     */
    public I4mBoundingBox(double maxLatitude, double minLatitude, double maxLongitude, double minLongitude) {
        this.maxLatitude = maxLatitude;
        this.minLatitude = minLatitude;
        this.maxLongitude = maxLongitude;
        this.minLongitude = minLongitude;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }
}
