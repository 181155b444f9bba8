/*
 * Loads a prescription map from a raw Android resource. The resource bytes are decoded as UTF-8
 * text and parsed as JSON. The first element of its "files" array is taken as the GeoJSON map and
 * handed to I4mPrescriptionMapFactory. I/O and JSON failures are rethrown as
 * PrescriptionMapRepositoryException.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.standard.I4mPrescriptionMapFactory;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;

public class PrescriptionMapRepositoryExample implements PrescriptionMapRepository {

    private final Context context;
    private final int resourceId;

    public PrescriptionMapRepositoryExample(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public PrescriptionMap load() throws PrescriptionMapRepositoryException {
        try {
            String mapString = loadGeoJsonMap();
            JSONObject geoJson = getGeoJsonMapFromString(mapString);
            return I4mPrescriptionMapFactory.fromGeoJson(geoJson);
        } catch (IOException | JSONException e) {
            // The new exception is given the failure's message and the failure's own cause.
            throw new PrescriptionMapRepositoryException(e.getMessage(), e.getCause());
        }
    }

    private String loadGeoJsonMap() throws IOException {
        InputStream fis = context.getResources().openRawResource(resourceId);
        // The buffer is sized from available() and filled by a single read() before the stream is
        // closed.
        int stringLength = fis.available();
        byte[] buffer = new byte[stringLength];
        fis.read(buffer);
        fis.close();
        return new String(buffer, StandardCharsets.UTF_8);
    }

    /**
     * Expects a top-level object holding a non-empty "files" array. A missing key, a non-array
     * value, an empty array or a non-object first element raises JSONException.
     */
    private JSONObject getGeoJsonMapFromString(String json) throws JSONException {
        return new JSONObject(json)
                .getJSONArray("files")
                .getJSONObject(0);
    }
}
