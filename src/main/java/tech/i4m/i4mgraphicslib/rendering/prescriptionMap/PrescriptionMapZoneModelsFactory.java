/*
 * Builds one zone renderer for each distinct control value of a prescription map. Zones are
 * grouped by control value, and each group is merged into a single mesh in map coordinates. Each
 * group is paired with a colour computed from the map's unique control values. All renderers share
 * the given shader.
 */
package tech.i4m.i4mgraphicslib.rendering.prescriptionMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.i4m.i4mgraphicslib.ControlValueColourCalculator;
import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.MeshFactory;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapZoneGrouper;
import tech.i4m.i4mgraphicslib.opengl.Mesh;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.standard.Colour;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMapZone;

public class PrescriptionMapZoneModelsFactory {

    public static List<PrescriptionMapZoneRenderer> create(PrescriptionMap prescriptionMap,
                                                           GeoCoordinateConverter coordinateConverter,
                                                           GlCommonShader shader) {
        List<PrescriptionMapZoneRenderer> zoneRenderers = new ArrayList<>();

        Map<Double, List<PrescriptionMapZone>> prescriptionMapZonesByControlValue = PrescriptionMapZoneGrouper.groupByControlValue(prescriptionMap);
        Map<Double, Colour> mapZoneColoursByControlValue = ControlValueColourCalculator.calculateColours(prescriptionMap.getUniqueControlValues());

        // Each group becomes one renderer, so all zones with the same value are drawn in a single
        // indexed draw. The list follows the iteration order of the grouped map.
        prescriptionMapZonesByControlValue.forEach((controlValue, zones) -> {
            Mesh zoneMesh = MeshFactory.fromZones(zones, coordinateConverter);
            // Needs every grouped control value to also have a colour. Otherwise colour is null
            // and asFloatRGBA on the next line throws.
            Colour colour = mapZoneColoursByControlValue.get(controlValue);
            PrescriptionMapZoneRenderer zoneRenderer = new PrescriptionMapZoneRenderer(shader, zoneMesh.vertices(), zoneMesh.indices(), colour.asFloatRGBA());
            zoneRenderers.add(zoneRenderer);
        });

        return zoneRenderers;
    }
}
