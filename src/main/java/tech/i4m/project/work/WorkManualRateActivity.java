/*
 * Work screen for manual-rate spreading, built on WorkActivity. generateScene supplies a
 * coverage-only scene. It uses a loader for saved coverage data when the active file loads, or an
 * empty loader anchored at an origin passed in the intent. The control value reported to
 * WorkActivity is the current rate from WorkManualRateManager, and the control-value button steps
 * through the preset rates, saving each choice.
 */
package tech.i4m.project.work;

import android.os.Bundle;
import android.widget.Button;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader;
import tech.i4m.i4mglimplementationlib.I4mGLSceneCoverageOnly;
import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.project.R;
import tech.i4m.project.utils.CoverageModelDataUtil;
import tech.i4m.project.utils.ManualRateFileUtils;

public class WorkManualRateActivity extends WorkActivity {

    private WorkManualRateManager manualRateManager;

    /**
     * If there is saved coverage model data, load it; otherwise start empty
     */
    @Override
    I4mGLSceneStandard generateScene() {
        // The loaded data only decides which loader to build; SpreaderCoverageModelLoader is given
        // just the context.
        String fileName = ManualRateFileUtils.getActiveCoverageModelDataFileName(this);
        I4mCoverageModelData coverageModelData =
                CoverageModelDataUtil.loadCoverageModelDataFromFile(this, fileName);

        I4mCoverageModelLoader coverageModelLoader;
        if (coverageModelData != null) {
            coverageModelLoader = new SpreaderCoverageModelLoader(this);  // load existing data
        } else {
            coverageModelLoader = buildNewCoverageModelLoader();  // create empty data given starting location
        }
        return new I4mGLSceneCoverageOnly(coverageModelLoader);
    }

    /**
     * Control value is the manual rate
     */
    @Override
    int getControlValue() {
        // Returns 0 while manualRateManager is still null, that is, before onCreate has created
        // it.
        return manualRateManager != null ? manualRateManager.getManualRate() : 0;
    }

    private I4mCoverageModelLoader buildNewCoverageModelLoader() {
        Bundle extras = getIntent().getExtras();
        // A new model needs an origin, so starting without extras fails at once.
        if (extras == null) {
            throw new RuntimeException("When building a new coverage model loader, " +
                    "we need an origin lat and lon passed in through bundle extras");
        }
        double originLat = extras.getDouble("lat", 0);
        double originLon = extras.getDouble("lon", 0);
        // (0, 0) is treated as missing, since 0 is also the default; a single zero, such as lat 0
        // with lon 10, is accepted.
        if (originLat == 0 && originLon == 0) {
            throw new RuntimeException("When building a new coverage model loader, " +
                    "origin lat and lon should not be 0");
        }
        I4mGeoCoordinate origin = new I4mGeoCoordinate(originLat, originLon);
        return new SpreaderCoverageModelLoaderEmpty(origin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manualRateManager = new WorkManualRateManager(this);

        Button controlValueButton = findViewById(R.id.wsControlValueButton);
        // Show the rate restored from preferences before any click.
        runOnUiThread(() -> controlValueButton.setText(String.valueOf(manualRateManager.getManualRate())));
        controlValueButton.setOnClickListener(v -> {
            // Advance first, which also saves the new rate, then show it.
            manualRateManager.nextManualRate();
            runOnUiThread(() -> controlValueButton.setText(String.valueOf(manualRateManager.getManualRate())));
        });
    }
}
