/*
 * A prescription zone: a perimeter ring, hole rings and the control value that applies inside it.
 * A bounding box is computed once, from the perimeter alone, at construction, so holes never
 * affect it. The two-argument constructor supplies an empty hole list rather than null.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

public class I4mPrescriptionMapZone {

    private final ArrayList<I4mGeoCoordinate> perimeter;
    private final ArrayList<ArrayList<I4mGeoCoordinate>> holes;
    private final double controlValue;
    private final I4mBoundingBox boundingBox;

    /**
     * The lists are stored as passed, not copied, and the box is fixed from the perimeter at this
     * point.
     */
    public I4mPrescriptionMapZone(ArrayList<I4mGeoCoordinate> perimeter, ArrayList<ArrayList<I4mGeoCoordinate>> holes, double controlValue) {
        this.perimeter = perimeter;
        this.holes = holes;
        this.controlValue = controlValue;
        boundingBox = extractBoundingBox(this.perimeter);
    }

    public I4mPrescriptionMapZone(ArrayList<I4mGeoCoordinate> perimeter, double controlValue) {
        this.perimeter = perimeter;
        this.holes = new ArrayList<>();
        this.controlValue = controlValue;
        boundingBox = extractBoundingBox(this.perimeter);
    }

    private I4mBoundingBox extractBoundingBox(ArrayList<I4mGeoCoordinate> perimeter) {

        // The perimeter must hold at least one point, since get(0) throws
        // IndexOutOfBoundsException on an empty list. Seeding all four bounds from that point lets
        // the loop, which revisits it, only widen them; points (1, 2) and (3, 0) give latitude
        // 1..3 and longitude 0..2.
        I4mGeoCoordinate firstCoordinate = perimeter.get(0);

        double maxLatitude = firstCoordinate.getLatitude();
        double minLatitude = firstCoordinate.getLatitude();
        double maxLongitude = firstCoordinate.getLongitude();
        double minLongitude = firstCoordinate.getLongitude();

        for (I4mGeoCoordinate coordinate : perimeter) {

            // Check Latitude
            double latitude = coordinate.getLatitude();
            if (latitude > maxLatitude) {
                maxLatitude = latitude;
            }
            if (latitude < minLatitude) {
                minLatitude = latitude;
            }

            // Check Longitude
            double longitude = coordinate.getLongitude();
            if (longitude > maxLongitude) {
                maxLongitude = longitude;
            }
            if (longitude < minLongitude) {
                minLongitude = longitude;
            }
        }

        return new I4mBoundingBox(maxLatitude, minLatitude, maxLongitude, minLongitude);
    }

    public ArrayList<I4mGeoCoordinate> getPerimeter() {
        return perimeter;
    }

    public ArrayList<ArrayList<I4mGeoCoordinate>> getHoles() {
        return holes;
    }

    public double getControlValue() {
        return controlValue;
    }

    public I4mBoundingBox getBoundingBox() {
        return boundingBox;
    }

}
