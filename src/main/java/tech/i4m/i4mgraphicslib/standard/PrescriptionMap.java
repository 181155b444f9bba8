/*
 * Combines a list of zones into one map and computes two derived values once at construction: a
 * bounding box enclosing every zone's own box, and the distinct control values in the order they
 * first appear. Both are cached in final fields, so the zones list must be complete when passed
 * in. The getters return the stored references, and calculateCentre averages the cached box's two
 * opposite corners.
 */
package tech.i4m.i4mgraphicslib.standard;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a job as a list of zones, each of which must be covered at their specific rate.
 */
public class PrescriptionMap {
    private final List<PrescriptionMapZone> zones;
    private final I4mGeoBoundingBox boundingBox;
    private final List<Double> uniqueControlValues;

    /**
     * The zones list must hold at least one zone, since extractBoundingBox starts from the first
     * element and get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public PrescriptionMap(List<PrescriptionMapZone> zones) {
        this.zones = zones;
        this.boundingBox = extractBoundingBox(this.zones);
        this.uniqueControlValues = extractUniqueControlValues(this.zones);
    }

    /**
     * Seeds all four extremes from the first zone's box, then widens them with each zone, the
     * first included, which leaves them unchanged. For zones spanning latitudes 10 to 12 and 11 to
     * 15, the result spans 10 to 15.
     */
    private I4mGeoBoundingBox extractBoundingBox(List<PrescriptionMapZone> zones) {
        PrescriptionMapZone firstZone = zones.get(0);
        I4mGeoBoundingBox firstBoundingBox = firstZone.getBoundingBox();

        double mapMaxLatitude = firstBoundingBox.getMaxLatitude();
        double mapMinLatitude = firstBoundingBox.getMinLatitude();
        double mapMaxLongitude = firstBoundingBox.getMaxLongitude();
        double mapMinLongitude = firstBoundingBox.getMinLongitude();

        for(PrescriptionMapZone zone : zones) {
            I4mGeoBoundingBox zoneBoundingBox = zone.getBoundingBox();

            double zoneMaxLatitude = zoneBoundingBox.getMaxLatitude();
            double zoneMinLatitude = zoneBoundingBox.getMinLatitude();
            double zoneMaxLongitude = zoneBoundingBox.getMaxLongitude();
            double zoneMinLongitude = zoneBoundingBox.getMinLongitude();

            if (zoneMaxLatitude > mapMaxLatitude) {
                mapMaxLatitude = zoneMaxLatitude;
            }
            if (zoneMinLatitude < mapMinLatitude) {
                mapMinLatitude = zoneMinLatitude;
            }
            if (zoneMaxLongitude > mapMaxLongitude) {
                mapMaxLongitude = zoneMaxLongitude;
            }
            if (zoneMinLongitude < mapMinLongitude) {
                mapMinLongitude = zoneMinLongitude;
            }
        }

        return new I4mGeoBoundingBox(
                mapMaxLatitude,
                mapMinLatitude,
                mapMaxLongitude,
                mapMinLongitude);
    }

    /**
     * Duplicates are detected with List.contains, which compares the boxed Doubles by equals, so
     * zones valued 5.0, 7.5, 5.0 give [5.0, 7.5]. Each check scans the list, so the cost grows
     * with the number of zones times the number of distinct values.
     */
    private List<Double> extractUniqueControlValues(List<PrescriptionMapZone> zones) {
        List<Double> uniqueControlValues = new ArrayList<>();
        for(PrescriptionMapZone zone : zones) {
            double zoneControlValue = zone.getControlValue();
            if(!uniqueControlValues.contains(zoneControlValue)) {
                uniqueControlValues.add(zoneControlValue);
            }
        }
        return uniqueControlValues;
    }

    public List<PrescriptionMapZone> getZones() {
        return this.zones;
    }

    public I4mGeoBoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public List<Double> getUniqueControlValues() {
        return this.uniqueControlValues;
    }

    /**
     * Forms the maximum and minimum corners of the cached box and passes just those two points to
     * GeoCoordinate.average.
     */
    public GeoCoordinate calculateCentre() {
        GeoCoordinate maxCoordinate = new GeoCoordinate(this.boundingBox.getMaxLatitude(), this.boundingBox.getMaxLongitude());
        GeoCoordinate minCoordinate = new GeoCoordinate(this.boundingBox.getMinLatitude(), this.boundingBox.getMinLongitude());
        ArrayList<GeoCoordinate> boundingCoordinates = new ArrayList<>();
        boundingCoordinates.add(maxCoordinate);
        boundingCoordinates.add(minCoordinate);
        return GeoCoordinate.average(boundingCoordinates);
    }
}
