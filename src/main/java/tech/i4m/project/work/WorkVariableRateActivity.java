/*
 * Builds the variable-rate work scene and shows a popup for control values the user taps.
 * generateScene picks a sample prescription map loader built from intent extras when the active
 * map is a sample map, and otherwise a spreader loader. It pairs that loader with a spreader
 * coverage loader and passes this activity as the tap listener. Taps are forwarded to a popup
 * manager created in onCreate, and onPause hides the popup and removes its callbacks.
 */
package tech.i4m.project.work;

import android.os.Bundle;
import android.widget.TextView;

import tech.i4m.i4mglimplementationlib.I4mControlValueTapEventListener;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader;
import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mglimplementationlib.I4mGLSceneVariableRate;
import tech.i4m.i4mglimplementationlib.I4mPrescriptionMapLoader;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.project.R;
import tech.i4m.project.utils.WorkModeFileUtils;

public class WorkVariableRateActivity extends WorkActivity implements I4mControlValueTapEventListener {

    private WorkControlValuePopupManager controlValuePopupManager;

    @Override
    I4mGLSceneStandard generateScene() {

        // fetch prescription map loader (sample or spreader)
        I4mPrescriptionMapLoader prescriptionMapLoader;
        if (WorkModeFileUtils.isActiveMapSampleMap(this))
            prescriptionMapLoader = buildSampleMapLoader();
        else
            prescriptionMapLoader = new SpreaderPrescriptionMapLoader(this);
        I4mCoverageModelLoader coverageModelLoader = new SpreaderCoverageModelLoader(this);

        // build and return variable rate scene
        return new I4mGLSceneVariableRate(prescriptionMapLoader, coverageModelLoader, this);
    }

    @Override
    int getControlValue() {

        double controlValue;

        try {
            // The cast assumes the inherited scene is the variable-rate scene built by
            // generateScene. Any exception here, such as a cast failure or an unset scene, makes
            // the method return 0 instead.
            controlValue = ((I4mGLSceneVariableRate) scene).getControlValue();
        } catch (Exception e) {
            return 0;
        }

        // The cast to int truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        return (int) controlValue;
    }

    private I4mPrescriptionMapLoader buildSampleMapLoader() {

        // fetch lat and lon
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            throw new RuntimeException("When building a sample map loader, we need an origin lat and lon passed in through bundle extras");

        // A missing key falls back to 0, so an intent with neither extra fails the check below.
        double originLat = extras.getDouble("lat", 0);
        double originLon = extras.getDouble("lon", 0);
        // The check only rejects both values being 0: a latitude of 0 with a longitude of 3.5
        // passes.
        if (originLat == 0 && originLon == 0)
            throw new RuntimeException("When building a sample map loader, origin lat and lon should not be 0");

        I4mGeoCoordinate origin = new I4mGeoCoordinate(originLat, originLon);
        return new SpreaderSamplePrescriptionMapLoader(origin);
    }

    @Override
    public void onControlValueTapEvent(double controlValue) {
        // Guards against a tap arriving while the popup manager has not been assigned.
        if (controlValuePopupManager != null)
            controlValuePopupManager.showControlValue(controlValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // findViewById needs the content view, which this class never sets itself, so
        // super.onCreate must run first.
        TextView controlValueTextView = findViewById(R.id.wsControlValueTextView);
        controlValuePopupManager = new WorkControlValuePopupManager(controlValueTextView);
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (controlValuePopupManager != null) {
            controlValuePopupManager.hideControlValue();
            controlValuePopupManager.removeCallbacks();
        }
    }
}
