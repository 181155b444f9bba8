/*
 * Builds a sample prescription map of six nested square zones centred on a given origin, without
 * reading any file. Each zone after the first carries the previous square's perimeter as a hole.
 * The result is a central square surrounded by rings, with control values alternating between 50
 * and 100.
 */
package tech.i4m.project.work;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mglimplementationlib.I4mPrescriptionMapLoader;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

public class SpreaderSamplePrescriptionMapLoader implements I4mPrescriptionMapLoader {
    private final I4mGeoCoordinate origin;

    public SpreaderSamplePrescriptionMapLoader(I4mGeoCoordinate origin) {
        this.origin = origin;
    }

    @Override
    public I4mPrescriptionMap loadPrescriptionMap() {
        return calculateDefaultPrescriptionMap(origin);
    }

    /**
     * Calculate a default map containing boxes around the given origin.
     */
    private I4mPrescriptionMap calculateDefaultPrescriptionMap(I4mGeoCoordinate origin) {
        List<I4mPrescriptionMapZone> zones = new ArrayList<>();

        // Each pair is the full side length in metres followed by the control value. Widths grow
        // by 100 m, so each ring is 50 m wide on every side.
        double[][] widthsAndControlValues = new double[][]{
                new double[]{50, 50},
                new double[]{150, 100},
                new double[]{250, 50},
                new double[]{350, 100},
                new double[]{450, 50},
                new double[]{550, 100}
        };
        for (double[] widthAndControlValue : widthsAndControlValues) {
            double widthInMetres = widthAndControlValue[0];
            double controlValue = widthAndControlValue[1];

            if (!zones.isEmpty()) {
                int lastIndex = zones.size() - 1;
                ArrayList<I4mGeoCoordinate> previousZonePerimeter = zones.get(lastIndex).getPerimeter();
                ArrayList<ArrayList<I4mGeoCoordinate>> holes = new ArrayList<>();
                // Only the previous perimeter is cut out. That is enough, because that square
                // already encloses every smaller one.
                holes.add(previousZonePerimeter);
                I4mPrescriptionMapZone zone = calculateZone(origin, widthInMetres, controlValue, holes);
                zones.add(zone);
            } else {
                I4mPrescriptionMapZone zone = calculateZone(origin, widthInMetres, controlValue, null);
                zones.add(zone);
            }
        }

        return new I4mPrescriptionMap(zones);
    }

    private I4mPrescriptionMapZone calculateZone(I4mGeoCoordinate origin,
                                            double widthInMetres,
                                            double controlValue,
                                            ArrayList<ArrayList<I4mGeoCoordinate>> holes) {
        double halfWidthInMetres = widthInMetres / 2;
        double halfHeightInMetres = halfWidthInMetres;
        // The corner lies on the diagonal at half-width times the square root of two. For width
        // 150 that is hypot(75, 75), about 106.07 m.
        double hypotenuseInMetres = Math.hypot(halfWidthInMetres, halfHeightInMetres);

        // All four corners share one distance and sit at ±45 and ±135 degrees, so together they
        // form a square.
        I4mGeoCoordinate topLeft = origin.destinationCoordinate(hypotenuseInMetres, -45);
        I4mGeoCoordinate topRight = origin.destinationCoordinate(hypotenuseInMetres, 45);
        I4mGeoCoordinate bottomLeft= origin.destinationCoordinate(hypotenuseInMetres, -135);
        I4mGeoCoordinate bottomRight = origin.destinationCoordinate(hypotenuseInMetres, 135);

        // Corners are added in order around the square, so the perimeter does not cross itself.
        ArrayList<I4mGeoCoordinate> perimeter = new ArrayList<>();
        perimeter.add(topLeft);
        perimeter.add(topRight);
        perimeter.add(bottomRight);
        perimeter.add(bottomLeft);

        // The first zone has no hole, so the constructor without holes is used for it.
        if (holes != null) {
            return new I4mPrescriptionMapZone(perimeter, holes, controlValue);
        } else {
            return new I4mPrescriptionMapZone(perimeter, controlValue);
        }
    }
}
