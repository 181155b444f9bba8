/*
 * Builds a fixed demonstration prescription map of six nested squares centred on the given origin,
 * without reading any file. Side lengths grow by 100 metres from 50 to 550, and control values
 * alternate between 50 and 100. Each zone after the first carries the perimeter of the zone before
 * it as a hole, so every zone except the first forms a ring around the smaller squares.
 */
package tech.i4m.project.work;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class SamplePrescriptionMapRepository implements PrescriptionMapRepository {

    private final GeoCoordinate origin;

    public SamplePrescriptionMapRepository(GeoCoordinate origin) {
        this.origin = origin;
    }

    @Override
    public PrescriptionMap load() {
        return calculateSamplePrescriptionMap(origin);
    }

    private PrescriptionMap calculateSamplePrescriptionMap(GeoCoordinate origin) {
        List<PrescriptionMapZone> zones = new ArrayList<>();
        // Each row is a square's side length in metres followed by its control value.
        double[][] widthsAndControlValues = new double[][]{
                {50, 50},
                {150, 100},
                {250, 50},
                {350, 100},
                {450, 50},
                {550, 100}
        };
        for (double[] widthAndControlValue : widthsAndControlValues) {
            double width = widthAndControlValue[0];
            double controlValue = widthAndControlValue[1];
            // Only the immediately preceding perimeter is used as a hole, which is enough because
            // that square already contains all smaller ones.
            if (!zones.isEmpty()) {
                int lastIndex = zones.size() - 1;
                PrescriptionMapZone previousZone = zones.get(lastIndex);
                ArrayList<GeoCoordinate> previousZonePerimeter = previousZone.getPerimeter();
                ArrayList<ArrayList<GeoCoordinate>> holes = new ArrayList<>();
                holes.add(previousZonePerimeter);
                PrescriptionMapZone zone = calculateZone(origin, width, controlValue, holes);
                zones.add(zone);
            } else {
                PrescriptionMapZone zone = calculateZone(origin, width, controlValue, null);
                zones.add(zone);
            }
        }

        return new PrescriptionMap(zones);
    }

    private PrescriptionMapZone calculateZone(
            GeoCoordinate origin,
            double widthInMetres,
            double controlValue,
            ArrayList<ArrayList<GeoCoordinate>> holes
    ) {
        double halfWidth = widthInMetres / 2;
        // Height equals width, so the corners lie on the diagonals: for a 50 m square the
        // half-sides are 25 m and the corner distance is about 35.36 m.
        double halfHeight = widthInMetres / 2;
        double hypotenuseInMetres = Math.hypot(halfWidth, halfHeight);
        // Each corner is reached by moving the diagonal distance from the origin at one of the
        // angles -45, 45, -135 or 135.
        GeoCoordinate topLeft = origin.destinationCoordinate(hypotenuseInMetres, -45);
        GeoCoordinate topRight = origin.destinationCoordinate(hypotenuseInMetres, 45);
        GeoCoordinate bottomLeft = origin.destinationCoordinate(hypotenuseInMetres, -135);
        GeoCoordinate bottomRight = origin.destinationCoordinate(hypotenuseInMetres, 135);
        // Corners are added going round the square: top-left, top-right, bottom-right,
        // bottom-left.
        ArrayList<GeoCoordinate> perimeter = new ArrayList<>();
        perimeter.add(topLeft);
        perimeter.add(topRight);
        perimeter.add(bottomRight);
        perimeter.add(bottomLeft);

        // Only the first zone gets null here, and it uses the constructor without holes.
        if (holes != null) {
            return new PrescriptionMapZone(perimeter, holes, controlValue);
        } else {
            return new PrescriptionMapZone(perimeter, controlValue);
        }
    }
}
