/*
 * Loads a prescription map from a bundled raw GeoJSON resource. The bytes are decoded as UTF-8,
 * parsed into a JSONObject and converted by I4mPrescriptionMapFactory. Resource, read and JSON
 * errors propagate to the caller as exceptions.
 */
package tech.i4m.project.work;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import tech.i4m.i4mglimplementationlib.I4mPrescriptionMapLoader;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapFactory;
import tech.i4m.project.R;

public class WorldMapLoader implements I4mPrescriptionMapLoader {

    private final Context context;

    public WorldMapLoader(Context context) {
        this.context = context;
    }

    @Override
    public I4mPrescriptionMap loadPrescriptionMap() throws Exception {

        // load world map geoJSON
        InputStream fis = context.getResources().openRawResource(R.raw.worldmapsmall);

        // convert to bytes
        int stringLength = fis.available();
        // The buffer length is the count that available() reports, and a single read call fills
        // it.
        byte[] buffer = new byte[stringLength];
        fis.read(buffer);
        fis.close();

        // convert to string
        String mapString = new String(buffer, StandardCharsets.UTF_8);

        // parse GeoJSON and use I4mPrescriptionMapFactory to convert to i4m prescriptionMap
        JSONObject jsonObject = new JSONObject(mapString);
        return I4mPrescriptionMapFactory.fromGeoJson(jsonObject);
    }
}
