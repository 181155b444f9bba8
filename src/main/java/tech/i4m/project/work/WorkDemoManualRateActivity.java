/*
 * Runs a demo work screen over a sample coverage scene, with no live data behind it. onCreate
 * builds the scene from a sample loader and hands it to a renderer and the GL surface view. It
 * fills the status buttons with fixed demo text and wires the click handlers. The control-value
 * button cycles a fixed list of rates, and the shutoff button toggles a flag. The POV button and
 * the menu callbacks share the pov and userPrefersNorthUp fields, so both routes keep the scene
 * and the button icon in step.
 */
package tech.i4m.project.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tech.i4m.i4mglimplementationlib.I4mGLSceneCoverageOnly;
import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mGLSurfaceView;
import tech.i4m.i4mgraphicslib.I4mOpenGLRenderer;
import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class WorkDemoManualRateActivity extends BaseActivity implements WorkMenuDialogFragment.WorkMenuDialogListener {

    /**
     * Declared as the standard scene type so setPov can be called on it; in onCreate it is given a
     * coverage-only scene.
     */
    private I4mGLSceneStandard scene;

    /**
     * Demo rates the control-value button steps through; controlValueIndex picks the one shown,
     * starting at 50.
     */
    private final int[] controlValues = new int[]{50, 100, 150};
    private int controlValueIndex = 0;

    /**
     * Toggled by the shutoff button; it starts enabled, so the button is first drawn in the
     * enabled state.
     */
    private boolean autoShutoffEnabled = true;

    // initialise POV with 2D overhead view
    private I4mGLPov pov = I4mGLPov.MAP;
    /**
     * Chooses which 2D view the POV button opens when leaving MAP; set by the menu's machine-up
     * and north-up entries.
     */
    private boolean userPrefersNorthUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        SpreaderSampleCoverageModelDataLoader sampleCoverageModelDataLoader = new SpreaderSampleCoverageModelDataLoader();
        scene = new I4mGLSceneCoverageOnly(sampleCoverageModelDataLoader);
        I4mOpenGLRenderer renderer = new I4mOpenGLRenderer(scene);
        I4mGLSurfaceView glSurfaceView = findViewById(R.id.myView);
        glSurfaceView.init(renderer, scene); // here we wire everything together

        // Home button behaviour
        findViewById(R.id.wsHomeButton).setOnClickListener(v -> finish());

        // Control Value behaviour
        Button targetRateButton = findViewById(R.id.wsControlValueButton);
        // Clicks already arrive on the UI thread, so runOnUiThread runs the block straight away.
        targetRateButton.setOnClickListener(v -> runOnUiThread(() -> {
            // Wraps with modulo: from index 2 (150) the next click gives (2 + 1) % 3 = 0, back to
            // 50.
            controlValueIndex = (controlValueIndex + 1) % controlValues.length;
            int controlValue = controlValues[controlValueIndex];
            targetRateButton.setText(Integer.toString(controlValue));
        }));

        // Auto Shutoff behaviour
        WorkAutoShutoffButton autoShutoffButton = findViewById(R.id.wsShutoffButton);
        autoShutoffButton.setOnClickListener(v -> runOnUiThread(() -> {
            // Flip the flag first, then redraw the button from it, so the icon matches the stored
            // state.
            autoShutoffEnabled = !autoShutoffEnabled;
            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);
        }));

        // Set auxiliary buttons to display something on Demo
        runOnUiThread(() -> {
            // Called from onCreate on the UI thread, so these fixed demo values are set during
            // creation rather than queued.
            TextView popupTextView = findViewById(R.id.wsPopupTextView);
            popupTextView.setText("This is a demo");
            findViewById(R.id.wsPopupLinearLayout).setVisibility(View.VISIBLE); // ensure visible

            Button hopperKgButton = findViewById(R.id.wsHopperKgButton);
            hopperKgButton.setText("1000");

            Button hectaresButton = findViewById(R.id.wsHectaresButton);
            hectaresButton.setText("0.3");

            Button outputButton = findViewById(R.id.wsOutputButton);
            outputButton.setText("0");

            Button spinnerButton = findViewById(R.id.wsSpinnerButton);
            spinnerButton.setText("0");

            // Show the rate at the current index so the label agrees with the cycling handler from
            // the start.
            int controlValue = controlValues[controlValueIndex];
            targetRateButton.setText(Integer.toString(controlValue));

            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);

            Button autoCalibrateButton = findViewById(R.id.wsAutoCalibrateButton);
            // Puts a tick icon at the right end of the button; the zeros leave the left, top and
            // bottom empty.
            autoCalibrateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
        });

        // Menu Button behaviour
        findViewById(R.id.wsMenuButton).setOnClickListener(v -> {
            DialogFragment dialog = new WorkMenuDialogFragment();
            dialog.show(getSupportFragmentManager(), "WorkMenuDialogFragment");
        });

        // POV button behaviour
        WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
        workPovButton.setOnClickListener(v -> runOnUiThread(() -> {
            // Cycles MAP to a 2D view, a 2D view to its matching 3D view, and a 3D view back to
            // MAP; with north-up preferred that gives MAP, NORTH_UP_2D, NORTH_UP_3D, MAP.
            switch(pov) {
                case MACHINE_UP_2D:
                    pov = I4mGLPov.MACHINE_UP_3D;
                    workPovButton.setState(WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_ENABLED);
                    break;
                case NORTH_UP_2D:
                    pov = I4mGLPov.NORTH_UP_3D;
                    workPovButton.setState(WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_ENABLED);
                    break;
                case MACHINE_UP_3D:
                case NORTH_UP_3D:
                    pov = I4mGLPov.MAP;
                    workPovButton.setState(WorkPovButtonState.MAP_SELECTED);
                    break;
                case MAP:
                    // The preference set from the menu decides which 2D view MAP opens into.
                    if (userPrefersNorthUp) {
                        pov = I4mGLPov.NORTH_UP_2D;
                    } else {
                        pov = I4mGLPov.MACHINE_UP_2D;
                    }
                    workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
                    break;
            }
            // Applied after the switch so the scene gets the pov just chosen.
            scene.setPov(pov);
        }));
    }

    @Override
    public void onWorkMenuMachineUpClick() {
        // Records the machine-up preference so later POV clicks from MAP return to machine-up,
        // then jumps straight to that 2D view.
        runOnUiThread(() -> {
            userPrefersNorthUp = false;
            pov = I4mGLPov.MACHINE_UP_2D;
            scene.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
        });
    }

    @Override
    public void onWorkMenuNorthUpClick() {
        runOnUiThread(() -> {
            // Same as machine-up, but stores the north-up preference.
            userPrefersNorthUp = true;
            pov = I4mGLPov.NORTH_UP_2D;
            scene.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
        });
    }

    @Override
    public void onWorkMenuViewAllClick() {
        runOnUiThread(() -> {
            // Leaves userPrefersNorthUp unchanged, so the next POV click restores the user's
            // chosen 2D view.
            pov = I4mGLPov.MAP;
            scene.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.MAP_SELECTED);
        });
    }

    @Override
    public void onWorkMenuSetDoorClick() {
    }

    @Override
    public void onWorkMenuCloseDoorClick() {
    }

    @Override
    public void onWorkMenuHelpClick() {
        // Opens the help screen on top of this one; this activity stays on the back stack.
        Intent open = new Intent(getApplicationContext(), WorkHelpActivity.class);
        startActivity(open);
    }
}
