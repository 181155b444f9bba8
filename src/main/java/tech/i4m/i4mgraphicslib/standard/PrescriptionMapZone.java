/*
 * Represents one zone as an outer perimeter of coordinates, optional inner holes and a single
 * control value, and computes the perimeter's bounding box once at construction. Holes play no
 * part in the box, and the lists are stored and returned by reference.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.ArrayList;

public class PrescriptionMapZone {
    private final ArrayList<GeoCoordinate> perimeter;
    private final ArrayList<ArrayList<GeoCoordinate>> holes;
    private final double controlValue;
    private final I4mGeoBoundingBox boundingBox;

    public PrescriptionMapZone(ArrayList<GeoCoordinate> perimeter, ArrayList<ArrayList<GeoCoordinate>> holes, double controlValue) {
        this.perimeter = perimeter;
        this.holes = holes;
        this.controlValue = controlValue;
        this.boundingBox = extractBoundingBox(this.perimeter);
    }

    /**
     * Form for a zone without holes; it supplies a fresh empty list, so a zone built this way
     * returns an empty list from getHoles rather than null.
     */
    public PrescriptionMapZone(ArrayList<GeoCoordinate> perimeter, double controlValue) {
        this.perimeter = perimeter;
        this.holes = new ArrayList<>();
        this.controlValue = controlValue;
        this.boundingBox = extractBoundingBox(this.perimeter);
    }

    /**
     * The perimeter must hold at least one coordinate, because get(0) seeds all four extremes; a
     * single-point perimeter yields a box of zero size. For the points (1, 4) and (3, 2), the box
     * spans latitude 1 to 3 and longitude 2 to 4.
     */
    private I4mGeoBoundingBox extractBoundingBox(ArrayList<GeoCoordinate> perimeter) {
        GeoCoordinate firstCoordinate = perimeter.get(0);
        double maxLatitude = firstCoordinate.getLatitude();
        double minLatitude = firstCoordinate.getLatitude();
        double maxLongitude = firstCoordinate.getLongitude();
        double minLongitude = firstCoordinate.getLongitude();

        for (GeoCoordinate coordinate : perimeter) {
            double latitude = coordinate.getLatitude();
            if (latitude > maxLatitude) {
                maxLatitude = latitude;
            }
            if (latitude < minLatitude) {
                minLatitude = latitude;
            }
            double longitude = coordinate.getLongitude();
            if (longitude > maxLongitude) {
                maxLongitude = longitude;
            }
            if (longitude < minLongitude) {
                minLongitude = longitude;
            }
        }
        return new I4mGeoBoundingBox(maxLatitude, minLatitude, maxLongitude, minLongitude);
    }

    public ArrayList<GeoCoordinate> getPerimeter() {
        return this.perimeter;
    }

    public ArrayList<ArrayList<GeoCoordinate>> getHoles() {
        return this.holes;
    }

    public double getControlValue() {
        return this.controlValue;
    }

    public I4mGeoBoundingBox getBoundingBox() {
        return this.boundingBox;
    }
}
