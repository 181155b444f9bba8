/*
 * Builds a demo prescription map of six nested squares centred on an origin, with widths from 50
 * to 550 metres and control values that alternate between 50 and 100. The calculate loop passes
 * each row to calculateZone. Every zone after the first gets the previous zone's perimeter list as
 * its only hole, so the map is a centre square surrounded by rings. calculateZone finds the
 * corners by moving out from the origin along four diagonal angles.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

public class I4mSamplePrescriptionMapCalculator {
    public static I4mPrescriptionMap calculate(I4mGeoCoordinate origin) {
        List<I4mPrescriptionMapZone> zones = new ArrayList<I4mPrescriptionMapZone>();
        // Each row is {width in metres, control value}. Widths grow by 100, so each square
        // encloses the one before it.
        double[][] widthsAndControlValues = {
                {50.0,50.0},
                {150.0, 100.0},
                {250.0, 50.0},
                {350.0, 100.0},
                {450.0, 50.0},
                {550.0, 100.0}};
        for (double[] widthAndControlValue : widthsAndControlValues) {
            double width = widthAndControlValue[0];
            double controlValue = widthAndControlValue[1];
            // The first zone has no hole. Later zones share the same perimeter list object as the
            // previous zone's hole.
            if (!zones.isEmpty()) {
                int lastIndex = zones.size() - 1;
                I4mPrescriptionMapZone previousZone = zones.get(lastIndex);
                ArrayList<I4mGeoCoordinate> previousZonePerimeter = previousZone.getPerimeter();
                ArrayList<ArrayList<I4mGeoCoordinate>> holes = new ArrayList<ArrayList<I4mGeoCoordinate>>();
                holes.add(previousZonePerimeter);
                I4mPrescriptionMapZone zone = calculateZone(origin, width, controlValue, holes);
                zones.add(zone);
            } else {
                I4mPrescriptionMapZone zone = calculateZone(origin, width, controlValue, null);
                zones.add(zone);
            }
        }
        return new I4mPrescriptionMap(zones);
    }

    public static I4mPrescriptionMapZone calculateZone (
            I4mGeoCoordinate origin,
            double widthInMetres,
            double controlValue,
            ArrayList<ArrayList<I4mGeoCoordinate>> holes) {
        double halfWidth = widthInMetres / 2.0;
        double halfHeight = halfWidth;
        // Corners lie on the diagonal from the centre. For width 50, halfWidth is 25, so the
        // distance is 25√2, about 35.36 metres.
        double hypotenuseInMetres = Math.hypot(halfWidth, halfHeight);

        I4mGeoCoordinate topLeft = origin.destinationCoordinate(hypotenuseInMetres, -45.0);
        I4mGeoCoordinate topRight = origin.destinationCoordinate(hypotenuseInMetres, 45.0);
        I4mGeoCoordinate bottomLeft = origin.destinationCoordinate(hypotenuseInMetres, -135.0);
        I4mGeoCoordinate bottomRight = origin.destinationCoordinate(hypotenuseInMetres, 135.0);
        // The order topLeft, topRight, bottomRight, bottomLeft walks around the square without
        // crossing itself.
        ArrayList<I4mGeoCoordinate> perimeter = new ArrayList<I4mGeoCoordinate>();
        perimeter.add(topLeft);
        perimeter.add(topRight);
        perimeter.add(bottomRight);
        perimeter.add(bottomLeft);

        // A null holes argument selects the constructor without holes.
        if (holes != null) {
            return new I4mPrescriptionMapZone(perimeter, holes, controlValue);
        } else {
            return new I4mPrescriptionMapZone(perimeter, controlValue);
        }
    }
}
