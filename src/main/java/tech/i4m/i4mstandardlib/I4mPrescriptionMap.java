/*
 * Groups prescription zones and, once at construction, derives the bounding box enclosing every
 * zone's box and the list of distinct control values in first-seen order. Both are cached, so
 * later changes to the zone list, whether the one passed in or the one returned by getZones, are
 * not reflected in them. calculateCentre gives the midpoint of the cached box.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayList;
import java.util.List;

public class I4mPrescriptionMap {

    private final List<I4mPrescriptionMapZone> zones;
    private final I4mBoundingBox boundingBox;
    private final List<Double> uniqueControlValues;

    /**
     * The list must be non-empty, because extractBoundingBox starts from zones.get(0), which
     * throws IndexOutOfBoundsException for an empty list.
     */
    public I4mPrescriptionMap(List<I4mPrescriptionMapZone> zones) {
        this.zones = zones;
        boundingBox = extractBoundingBox(this.zones);
        uniqueControlValues = extractUniqueControlValues(this.zones);
    }

    private I4mBoundingBox extractBoundingBox(List<I4mPrescriptionMapZone> zones) {

        I4mPrescriptionMapZone firstZone = zones.get(0);
        I4mBoundingBox firstBoundingBox = firstZone.getBoundingBox();
        double mapMaxLatitude = firstBoundingBox.getMaxLatitude();
        double mapMinLatitude = firstBoundingBox.getMinLatitude();
        double mapMaxLongitude = firstBoundingBox.getMaxLongitude();
        double mapMinLongitude = firstBoundingBox.getMinLongitude();

        // Seeded from the first zone, the scan (which revisits that zone) only widens each edge on
        // its own; boxes with latitudes 50..51 and 50.5..52 yield 50..52.
        for (I4mPrescriptionMapZone zone : zones) {
            I4mBoundingBox zoneBoundingBox = zone.getBoundingBox();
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

        return new I4mBoundingBox(mapMaxLatitude, mapMinLatitude, mapMaxLongitude, mapMinLongitude);
    }

    private List<Double> extractUniqueControlValues(List<I4mPrescriptionMapZone> zones) {

        List<Double> uniqueControlValues = new ArrayList<>();

        for (I4mPrescriptionMapZone zone : zones) {
            double zoneControlValue = zone.getControlValue();

            // contains compares with Double.equals, so control values 5, 3, 5 give [5, 3], while
            // 0.0 and −0.0 count as different values.
            if (!uniqueControlValues.contains(zoneControlValue)) {
                // It's a new control value
                uniqueControlValues.add(zoneControlValue);
            }
        }

        return uniqueControlValues;
    }

    public List<I4mPrescriptionMapZone> getZones() {
        return zones;
    }

    public I4mBoundingBox getBoundingBox() {
        return boundingBox;
    }

    public List<Double> getUniqueControlValues() {
        return uniqueControlValues;
    }

    /**
     * Averaging the max and min corners gives the midpoint in degrees; a box spanning latitude
     * 50..52 and longitude −2..0 gives (51, −1).
     */
    public I4mGeoCoordinate calculateCentre() {
        I4mGeoCoordinate maxCoordinate = new I4mGeoCoordinate(boundingBox.getMaxLatitude(), boundingBox.getMaxLongitude());
        I4mGeoCoordinate minCoordinate = new I4mGeoCoordinate(boundingBox.getMinLatitude(), boundingBox.getMinLongitude());

        ArrayList<I4mGeoCoordinate> boundingCoordinates = new ArrayList<>();
        boundingCoordinates.add(maxCoordinate);
        boundingCoordinates.add(minCoordinate);

        return I4mGeoCoordinate.average(boundingCoordinates);
    }

}
