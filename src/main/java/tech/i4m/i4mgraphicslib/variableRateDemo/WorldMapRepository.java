/*
 * Supplies a prescription map by reading a bundled raw resource as UTF-8 GeoJSON text and
 * converting it through I4mPrescriptionMapFactory. Each load call reopens, rereads and reparses
 * the resource, and read failures and parse failures are both wrapped in
 * PrescriptionMapRepositoryException.
 */
package tech.i4m.i4mgraphicslib.variableRateDemo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.R;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.standard.I4mPrescriptionMapFactory;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;

public class WorldMapRepository implements PrescriptionMapRepository {

    private final Context context;

    public WorldMapRepository(Context context) {
        this.context = context;
    }

    @Override
    public PrescriptionMap load() throws PrescriptionMapRepositoryException {
        try (InputStream fis = context.getResources().openRawResource(R.raw.worldmapsmall)) {
            // Sizes the buffer to the byte count the stream reports as available, then fills it
            // with a single read call.
            int stringLength = fis.available();
            byte[] buffer = new byte[stringLength];

            //noinspection ResultOfMethodCallIgnored
            fis.read(buffer);
            fis.close();

            String mapString = new String(buffer, StandardCharsets.UTF_8);
            // Text that is not valid JSON throws JSONException here, which the catch below wraps
            // along with IOException.
            JSONObject jsonObject = new JSONObject(mapString);
            return I4mPrescriptionMapFactory.fromGeoJson(jsonObject);
        } catch (IOException | JSONException ex) {
            throw new PrescriptionMapRepositoryException(ex);
        }
    }
}
