/*
 * Loads the active variable-rate prescription map from the downloaded JSON file by picking one
 * GeoJSON entry from its "files" array.
 */
package tech.i4m.project.work;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.i4m.i4mglimplementationlib.I4mPrescriptionMapLoader;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapFactory;
import tech.i4m.project.utils.VariableRateFileUtils;

public class SpreaderPrescriptionMapLoader implements I4mPrescriptionMapLoader {
    private final Context context;

    public SpreaderPrescriptionMapLoader(Context context) {
        this.context = context;
    }

    @Override
    public I4mPrescriptionMap loadPrescriptionMap() throws Exception {
        int activeFileIndex = VariableRateFileUtils.getActiveFileIndex(context);
        // Index 0 stands for the built-in sample map, and this loader throws rather than read it.
        if (activeFileIndex == 0) {
            throw new Exception("Can't be using the dang SpreaderPrescriptionMapLoader with the sample map.");
        }

        // Stored indices are one higher than array positions, so index 3 reads files[2]. An index
        // past the end makes getJSONObject throw a JSONException.
        int geoJsonIndex = activeFileIndex - 1;
        String downloadString = VariableRateFileUtils.readDownloadFile(context);

        JSONObject downloadObj = new JSONObject(downloadString);
        JSONArray maps = downloadObj.getJSONArray("files");
        JSONObject prescriptionMapObj = maps.getJSONObject(geoJsonIndex);

        return I4mPrescriptionMapFactory.fromGeoJson(prescriptionMapObj);
    }
}
