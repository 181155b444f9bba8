/*
 * Splits a prescription map's zones into buckets keyed by each zone's control value. Zones keep
 * their order from getZones within each bucket, so callers can handle all zones that share a rate
 * together.
 */
package tech.i4m.i4mgraphicslib.domain.prescriptionMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class PrescriptionMapZoneGrouper {
    /**
     * Returns a new HashMap on every call. An empty zone list gives an empty map. Keys are
     * compared with Double.equals, so 0.0 and -0.0 land in separate buckets.
     */
    public static Map<Double, List<PrescriptionMapZone>> groupByControlValue(PrescriptionMap pxMap) {
        Map<Double, List<PrescriptionMapZone>> prescriptionMapZonesByControlValue = new HashMap<>();

        for (PrescriptionMapZone zone: pxMap.getZones()) {
            double controlValue = zone.getControlValue();

            // A key is only added together with a non-empty list, so the get here never returns
            // null.
            if (prescriptionMapZonesByControlValue.containsKey(controlValue)) {
                Objects.requireNonNull(prescriptionMapZonesByControlValue.get(controlValue)).add(zone);
            } else {
                List<PrescriptionMapZone> zones = new ArrayList<PrescriptionMapZone>();
                zones.add(zone);
                prescriptionMapZonesByControlValue.put(controlValue, zones);
            }
        }

        return prescriptionMapZonesByControlValue;
    }
}
