/*
 * Immutable latitude/longitude pair in degrees, with great-circle maths on a sphere of radius
 * 6,371,000 m. It provides haversine distance, initial bearing and heading, the destination point
 * from a distance and bearing, and interpolation. Static helpers compare bearings and average
 * coordinate collections.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.Collection;

import tech.i4m.i4mgraphicslib.geo.Heading;

public class GeoCoordinate {
    private final double latitude;
    private final double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinate(GeoCoordinate geoCoordinate) {
        this.latitude = geoCoordinate.getLatitude();
        this.longitude = geoCoordinate.getLongitude();
    }

    /**
     * Defaults to latitude 0, longitude 0.
     */
    public GeoCoordinate() {
        this.latitude = 0;
        this.longitude = 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Calculate the great circle distance between this location and the destination in meters.
     * @param destinationCoordinate Destination coordinates
     * @return Great circle distance in meters
     */
    public double distanceToDestinationInMetres(GeoCoordinate destinationCoordinate) {
        // A single mean radius treats the earth as a sphere, so results ignore flattening.
        double earthRadiusInMetres = 6371000;

        double latInRadians1 = Math.toRadians(latitude);
        double lonInRadians1 = Math.toRadians(longitude);

        double latInRadians2 = Math.toRadians(destinationCoordinate.getLatitude());
        double lonInRadians2 = Math.toRadians(destinationCoordinate.getLongitude());

        double deltaLatInRadians = latInRadians2 - latInRadians1;
        double deltaLonInRadians = lonInRadians2 - lonInRadians1;

        // a is the haversine of the central angle, and c turns it into the angle in radians.
        // Worked case: points one degree of latitude apart on a meridian give Δlat = 0.01745, a ≈
        // 7.6e-5 and c ≈ 0.01745, so d ≈ 111,195 m.
        double a = Math.sin(deltaLatInRadians / 2) * Math.sin(deltaLatInRadians / 2)
                + Math.cos(latInRadians1) * Math.cos(latInRadians2)
                * Math.sin(deltaLonInRadians / 2) * Math.sin(deltaLonInRadians / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // d = distance in metres
        double d = earthRadiusInMetres * c;

        return d;
    }

    /**
     * Initial great circle (not following a rhumb line) bearing when travelling from this location to the destination
     * @param destinationCoordinate Destination coordinates
     * @return Initial bearing in degrees
     */
    public double initialBearingTo(GeoCoordinate destinationCoordinate) {
        double deltaLonRadians = Math.toRadians(destinationCoordinate.getLongitude() - longitude);

        double startingLatRadians = Math.toRadians(latitude);
        double destinationLatRadians = Math.toRadians(destinationCoordinate.getLatitude());

        double y = Math.sin(deltaLonRadians) * Math.cos(destinationLatRadians);
        double x = Math.cos(startingLatRadians) *
                Math.sin(destinationLatRadians) -
                Math.sin(startingLatRadians) *
                        Math.cos(destinationLatRadians) *
                        Math.cos(deltaLonRadians);
        // atan2 returns (-180°, 180°], with 0 pointing north and 90 pointing east. Heading due
        // west along the equator gives y < 0 and x = 0, so the result is -90 rather than 270.
        double bearingRadians = Math.atan2(y, x);

        return Math.toDegrees(bearingRadians);
    }

    /**
     * Initial great circle (not following a rhumb line) heading when travelling from this location to the destination
     * @param destination Destination coordinates
     * @return Initial heading
     */
    public Heading headingTo(GeoCoordinate destination) {
        double heading = initialBearingTo(destination);
        return Heading.fromDegrees(heading);
    }


    /**
     * Solves the direct problem using the angular distance δ = distance / radius. Worked case:
     * from (0, 0) with bearing 0 and 111,195 m, δ ≈ 0.01745 rad. The latitude becomes asin(sin δ)
     * = 1°, and atan2(0, …) adds 0 to the longitude, so the result is (1, 0).
     */
    public GeoCoordinate destinationCoordinate(double distanceInMetres, double bearingInDegrees) {
        double earthRadiusInMetres = 6371000;

        double startingLatRadians = Math.toRadians(latitude);
        double startingLonRadians = Math.toRadians(longitude);
        double bearingRadians = Math.toRadians(bearingInDegrees);

        double destinationLatRadians = Math.asin(Math.sin(startingLatRadians) *
                        Math.cos(distanceInMetres / earthRadiusInMetres) +
                        Math.cos(startingLatRadians) *
                                Math.sin(distanceInMetres / earthRadiusInMetres) *
                                Math.cos(bearingRadians));
        double destinationLonRadians = Math.atan2(Math.sin(bearingRadians) *
                            Math.sin(distanceInMetres / earthRadiusInMetres) *
                            Math.cos(startingLatRadians),
                        Math.cos(distanceInMetres / earthRadiusInMetres) -
                                Math.sin(startingLatRadians) *
                                        Math.sin(destinationLatRadians))
                + startingLonRadians;

        double destinationLatDegrees = Math.toDegrees(destinationLatRadians);
        double destinationLonDegrees = Math.toDegrees(destinationLonRadians);

        return new GeoCoordinate(destinationLatDegrees, destinationLonDegrees);
    }

    public GeoCoordinate destinationCoordinate(double distanceInMetres, Heading heading) {
        return destinationCoordinate(distanceInMetres, heading.getDegrees());
    }

    /**
     * Exact double comparison, so coordinates that differ only by rounding in earlier arithmetic
     * compare unequal.
     */
    public boolean equalTo(GeoCoordinate coordinate) {
        return latitude == coordinate.latitude && longitude == coordinate.longitude;
    }

    public GeoCoordinate lerp(GeoCoordinate destinationCoordinate, double ratio) {
        // Latitude is interpolated linearly; longitude along the shortest angular path.
        double deltaLatitude = destinationCoordinate.getLatitude() - latitude;
        // A ratio of 0 returns this latitude and 1 returns the destination's. Ratios outside 0–1
        // extrapolate.
        double interpolatedLatitude = latitude + (ratio * deltaLatitude);

        double normalisedLongitude1 = normaliseAngle360(longitude);
        double normalisedLongitude2 = normaliseAngle360(destinationCoordinate.getLongitude());

        // Worked case: longitudes 170 and -170 normalise to 170 and 190. The delta of 20 needs no
        // wrap, so a ratio of 0.5 gives 170 + 10 = 180 instead of crossing through 0.
        double deltaLongitude = normalisedLongitude2 - normalisedLongitude1;
        // we have the angular difference of B.longitude to A.longitude in the range (-360,360)
        if (deltaLongitude > 180)
            deltaLongitude = deltaLongitude - 360;
        else if (deltaLongitude < -180)
            deltaLongitude = deltaLongitude + 360;
        // Adds to the raw longitude, not the normalised one.
        double interpolatedLongitude = longitude + (deltaLongitude * ratio);
        return new GeoCoordinate(interpolatedLatitude, interpolatedLongitude);
    }

    /**
     * Values already in [0, 360) are returned unchanged. Others are wrapped, so -90 becomes (-90 +
     * 360) % 360 = 270 and 720 becomes 0.
     */
    private static double normaliseAngle360(double angle) {
        if (0 <= angle && angle < 360) return angle;
        return (angle % 360 + 360) % 360;
    }

    public static double minimumDifferenceInBearing(double bearingA, double bearingB) {
        bearingA = normaliseAngle360(bearingA);
        bearingB = normaliseAngle360(bearingB);

        // Worked case: bearings 350 and 10 differ by 340, and 360 - 340 = 20 is the smaller value,
        // so the result is 20. Results always lie in [0, 180].
        return Math.min(360.0 - Math.abs(bearingB - bearingA), Math.abs(bearingB - bearingA));
    }

    /**
     * Plain arithmetic mean of the degree values, so (10, 20) and (20, 40) average to (15, 30). An
     * empty collection yields (0, 0) instead of dividing by zero.
     */
    public static GeoCoordinate average(Collection<GeoCoordinate> coordinates) {
        if (coordinates.isEmpty()) return new GeoCoordinate(0, 0);

        double sumLatitudes = 0;
        double sumLongitudes = 0;
        for (GeoCoordinate coordinate : coordinates) {
            sumLatitudes += coordinate.getLatitude();
            sumLongitudes += coordinate.getLongitude();
        }

        double averageLatitude = sumLatitudes / coordinates.size();
        double averageLongitude = sumLongitudes / coordinates.size();
        return new GeoCoordinate(averageLatitude, averageLongitude);
    }
}
