/*
 * Buckets a prescription map's zones into lists keyed by control value, keeping the order in which
 * getZones returns them.
 */
package tech.i4m.i4mglimplementationlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

public class I4mPrescriptionMapZoneGrouper {

    public static HashMap<Double, List<I4mPrescriptionMapZone>> groupByControlValue(
            I4mPrescriptionMap map) {
        HashMap<Double, List<I4mPrescriptionMapZone>> zonesByControlValue = new HashMap<>();
        for (I4mPrescriptionMapZone zone : map.getZones()) {
            double controlValue = zone.getControlValue();
            // Keys compare with Double.equals, so 0.0 and -0.0 form separate groups while all NaN
            // values share one.
            if (zonesByControlValue.containsKey(controlValue)) {
                Objects.requireNonNull(zonesByControlValue.get(controlValue)).add(zone);
            } else {
                // The first zone with a new value starts a fresh list.
                List<I4mPrescriptionMapZone> zones = new ArrayList<>();
                zones.add(zone);
                zonesByControlValue.put(controlValue, zones);
            }
        }
        return zonesByControlValue;
    }

}
