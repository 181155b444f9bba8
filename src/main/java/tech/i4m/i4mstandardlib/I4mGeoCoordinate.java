/*
 * Immutable latitude/longitude point in degrees with spherical-Earth geometry. Great-circle
 * distance, initial bearing and forward destination convert degrees to radians, work on a sphere
 * of radius 6,371 km and convert the result back. Static helpers wrap bearings into [0, 360) and
 * compare them around the circle. Interpolation, averaging and subtraction instead work linearly
 * on the raw degree values.
 */
package tech.i4m.i4mstandardlib;

import java.io.Serializable;
import java.util.Collection;

import static java.lang.Math.abs;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class I4mGeoCoordinate implements Serializable {

    /**
     * Held in degrees; every trigonometric method passes it through toRadians first.
     */
    private final double latitude;
    private final double longitude;

    public I4mGeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public I4mGeoCoordinate() {
        this.latitude = 0;
        this.longitude = 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double distanceTo(I4mGeoCoordinate coordinate) {
        final double earthRadiusInMetres = 6371000;
        double φ1 = Math.toRadians(latitude);
        double λ1 = Math.toRadians(longitude);
        double φ2 = Math.toRadians(coordinate.getLatitude());
        double λ2 = Math.toRadians(coordinate.getLongitude());
        double Δφ = φ2 - φ1;
        double Δλ = λ2 - λ1;

        // Haversine formula: a is the squared half-chord between the points and c the central
        // angle in radians, so the result is in metres; one degree of latitude along a meridian
        // gives 6371000 × π/180 ≈ 111,195 m.
        double a = sin(Δφ/2) * sin(Δφ/2) +
                cos(φ1) * cos(φ2) * sin(Δλ/2) * sin(Δλ/2);
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));

        return  earthRadiusInMetres * c;
    }

    public double initialBearingTo(I4mGeoCoordinate coordinate) {

        double deltaLonRadians = toRadians(coordinate.getLongitude() - longitude);
        double startingLatRadians = toRadians(latitude);
        double destinationLatRadians = toRadians(coordinate.getLatitude());

        double y = sin(deltaLonRadians) * cos(destinationLatRadians);
        double x = cos(startingLatRadians) * sin(destinationLatRadians) -
                sin(startingLatRadians) * cos(destinationLatRadians) * cos(deltaLonRadians);

        // atan2 returns −π..π, so the bearing comes back in (−180, 180] without wrapping; on the
        // equator a destination 1° east gives y = sin(1°), x = 0 and so 90, while 1° west gives
        // −90, which normaliseBearing turns into 270.
        double bearingRadians = atan2(y, x);

        return toDegrees(bearingRadians);
    }

    public I4mGeoCoordinate destinationCoordinate(double distanceInMetres, double bearingDegrees) {

        final double earthRadiusInMetres = 6371000;
        double startingLatRadians = toRadians(latitude);
        double startingLonRadians = toRadians(longitude);
        double bearingRadians = toRadians(bearingDegrees);

        // distanceInMetres / earthRadiusInMetres is the angular distance in radians; the start
        // longitude plus the atan2 offset is returned as is, so it is not wrapped into ±180.
        double destinationLatRadians = asin(
                sin(startingLatRadians) * cos(distanceInMetres / earthRadiusInMetres) +
                        cos(startingLatRadians) * sin(distanceInMetres / earthRadiusInMetres) * cos(bearingRadians)
        );

        double destinationLonRadians = startingLonRadians + atan2(
                sin(bearingRadians) * sin(distanceInMetres / earthRadiusInMetres) * cos(startingLatRadians),
                cos(distanceInMetres / earthRadiusInMetres) - sin(startingLatRadians) * sin(destinationLatRadians)
        );

        double destinationLatDegrees = toDegrees(destinationLatRadians);
        double destinationLonDegrees = toDegrees(destinationLonRadians);

        return new I4mGeoCoordinate(destinationLatDegrees, destinationLonDegrees);
    }

    /**
     * Exact double comparison with no tolerance, so points that differ only by rounding compare
     * unequal.
     */
    public boolean equalTo(I4mGeoCoordinate coordinate) {
        return this.latitude == coordinate.latitude && this.longitude == coordinate.longitude;
    }

    /**
     * Linear in degrees: factor 0 gives this point, 1 gives the argument, and values outside 0..1
     * extrapolate; from (0, 0) to (10, 20) with factor 0.5 it yields (5, 10).
     */
    public I4mGeoCoordinate interpolateBetween(I4mGeoCoordinate coordinate, double factor) {
        double deltaLatitude = coordinate.getLatitude() - this.latitude;
        double deltaLongitude = coordinate.getLongitude() - this.longitude;

        double interpolatedLatitude = this.latitude + factor * deltaLatitude;
        double interpolatedLongitude = this.longitude + factor * deltaLongitude;

        return new I4mGeoCoordinate(interpolatedLatitude, interpolatedLongitude);
    }

    public static double minimumDifferenceInBearing(double bearingA, double bearingB) {
        bearingA = normaliseBearing(bearingA);
        bearingB = normaliseBearing(bearingB);

        // Returns the smaller of the direct gap and its complement, in 0..180; for 350 and 10 the
        // gap is 340, so the result is 20.
        return min(360.0 - abs(bearingB - bearingA), abs(bearingB - bearingA));
    }

    public static double normaliseBearing(double bearing) {
        if (0 <= bearing && bearing < 360) {
            return bearing;
        } else {
            // Java's % keeps the dividend's sign, so adding 360 before the second % lifts
            // negatives into range: −90 gives 270 and 370 gives 10.
            return ((2 * 180 * bearing / 360) % 360 + 360) % 360;
        }
    }

    public static I4mGeoCoordinate average(Collection<I4mGeoCoordinate> coordinates) {

        // An empty collection returns (0, 0) instead of dividing by a size of zero.
        if (coordinates.isEmpty()) {
            return new I4mGeoCoordinate(0, 0);
        }

        double sumLatitudes = 0;
        double sumLongitudes = 0;
        for (I4mGeoCoordinate coordinate : coordinates) {
            sumLatitudes += coordinate.getLatitude();
            sumLongitudes += coordinate.getLongitude();
        }

        // Plain arithmetic mean of the degree values, not a spherical centroid.
        double averageLatitude = sumLatitudes / coordinates.size();
        double averageLongitude = sumLongitudes / coordinates.size();

        return new I4mGeoCoordinate(averageLatitude, averageLongitude);
    }

    public I4mGeoCoordinate subtract(I4mGeoCoordinate coordinate) {
        double latitude = this.latitude - coordinate.getLatitude();
        double longitude = this.longitude - coordinate.getLongitude();
        return new I4mGeoCoordinate(latitude, longitude);
    }

}
