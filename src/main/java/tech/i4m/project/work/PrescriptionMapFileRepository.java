/*
 * Loads the active prescription map by reading the downloaded file as JSON, picking one entry from
 * its "files" array and handing that entry to the library's GeoJSON factory.
 */
package tech.i4m.project.work;

import android.content.Context;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.standard.I4mPrescriptionMapFactory;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.project.utils.VariableRateFileUtils;

public class PrescriptionMapFileRepository implements PrescriptionMapRepository {

    private final Context context;

    public PrescriptionMapFileRepository(Context context) {
        this.context = context;
    }

    @Override
    public PrescriptionMap load() throws PrescriptionMapRepositoryException {
        int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
        // An active index of 0 fails the load; larger indices are one-based positions in the
        // array, so an index of 2 reads the second entry, files[1].
        if (activeFileIndex == 0) {
            throw new PrescriptionMapRepositoryException("");
        }
        int geoJsonIndex = activeFileIndex-1;
        try {
            // Build the entire data JSON structure
            String downloadString = VariableRateFileUtils.readDownloadFile(context);
            JSONArray maps = new JSONObject(downloadString).getJSONArray("files");
            JSONObject prescriptionMapObj = maps.getJSONObject(geoJsonIndex);

            return I4mPrescriptionMapFactory.fromGeoJson(prescriptionMapObj);
        } catch (IOException | JSONException e) {
            // Read and parse failures, including an index past the end of the array, are wrapped
            // in the repository's own exception so callers handle a single type.
            throw new PrescriptionMapRepositoryException(e);
        }
    }
}
