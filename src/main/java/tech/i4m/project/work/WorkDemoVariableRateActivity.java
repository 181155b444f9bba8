/*
 * Runs a demo work screen whose scene draws a prescription map from a world map loader and reports
 * taps on it back to this activity. onCreate builds the scene with this activity as its tap
 * listener and connects the renderer and the GL surface view. It then fills the status buttons
 * with fixed demo text and wires the shutoff, menu and POV buttons. A tapped control value is
 * passed to a popup manager that shows it in a text view, and onPause asks that manager to drop
 * its pending callbacks. The POV button and the menu callbacks share pov and userPrefersNorthUp,
 * so the scene and the button icon stay in step.
 */
package tech.i4m.project.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tech.i4m.i4mglimplementationlib.I4mControlValueTapEventListener;
import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mglimplementationlib.I4mGLSceneVariableRate;
import tech.i4m.i4mglimplementationlib.I4mPrescriptionMapLoader;
import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mGLSurfaceView;
import tech.i4m.i4mgraphicslib.I4mOpenGLRenderer;
import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class WorkDemoVariableRateActivity extends BaseActivity implements I4mControlValueTapEventListener, WorkMenuDialogFragment.WorkMenuDialogListener {

    /**
     * Created in onCreate after the scene is built; shows tapped control values and is cleared on
     * pause.
     */
    private WorkControlValuePopupManager controlValuePopupManager;
    private I4mGLSceneStandard scene;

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

        I4mPrescriptionMapLoader prescriptionMapLoader = new WorldMapLoader(this);
        // Passing this registers the activity as the receiver of onControlValueTapEvent.
        scene = new I4mGLSceneVariableRate(prescriptionMapLoader, this);
        I4mOpenGLRenderer renderer = new I4mOpenGLRenderer(scene);

        I4mGLSurfaceView glSurfaceView = findViewById(R.id.myView);
        glSurfaceView.init(renderer, scene); // here we wire everything together

        // Home button behaviour
        findViewById(R.id.wsHomeButton).setOnClickListener(v -> finish());

        // Auto Shutoff behaviour
        WorkAutoShutoffButton autoShutoffButton = findViewById(R.id.wsShutoffButton);
        // Flip the flag first, then redraw the button from it, so the icon matches the stored
        // state.
        autoShutoffButton.setOnClickListener(v -> runOnUiThread(() -> {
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
            hectaresButton.setText("0");

            Button outputButton = findViewById(R.id.wsOutputButton);
            outputButton.setText("0");

            Button spinnerButton = findViewById(R.id.wsSpinnerButton);
            spinnerButton.setText("0");

            Button targetRateButton = findViewById(R.id.wsControlValueButton);
            // No click handler is set on this button here; tapped values are shown through the
            // popup text view instead.
            targetRateButton.setText("0");

            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);

            Button autoCalibrateButton = findViewById(R.id.wsAutoCalibrateButton);
            // Puts a tick icon at the right end of the button; the zeros leave the other sides
            // empty.
            autoCalibrateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
        });

        TextView controlValueTextView = findViewById(R.id.wsControlValueTextView);
        // Must exist before the first tap reaches onControlValueTapEvent, which uses it without a
        // null check.
        controlValuePopupManager = new WorkControlValuePopupManager(controlValueTextView);

        // Menu Button behaviour
        findViewById(R.id.wsMenuButton).setOnClickListener(v -> {
            DialogFragment dialog = new WorkMenuDialogFragment();
            dialog.show(getSupportFragmentManager(), "WorkMenuDialogFragment");
        });

        // POV button behaviour
        WorkPovButton povButton = findViewById(R.id.wsPovButton);
        povButton.setOnClickListener(v -> runOnUiThread(() -> {
            // Cycles MAP to a 2D view, a 2D view to its matching 3D view, and a 3D view back to
            // MAP; with machine-up preferred that gives MAP, MACHINE_UP_2D, MACHINE_UP_3D, MAP.
            switch(pov) {
                case MACHINE_UP_2D:
                    pov = I4mGLPov.MACHINE_UP_3D;
                    povButton.setState(WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_ENABLED);
                    break;
                case NORTH_UP_2D:
                    pov = I4mGLPov.NORTH_UP_3D;
                    povButton.setState(WorkPovButtonState.PERSPECTIVE_SELECTED_MAP_ENABLED);
                    break;
                case MACHINE_UP_3D:
                case NORTH_UP_3D:
                    pov = I4mGLPov.MAP;
                    povButton.setState(WorkPovButtonState.MAP_SELECTED);
                    break;
                case MAP:
                    // The preference set from the menu decides which 2D view MAP opens into.
                    if (userPrefersNorthUp) {
                        pov = I4mGLPov.NORTH_UP_2D;
                    } else {
                        pov = I4mGLPov.MACHINE_UP_2D;
                    }
                    povButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
                    break;
            }
            // Applied after the switch so the scene gets the pov just chosen.
            scene.setPov(pov);
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The guard lets onPause run even if the manager was never created.
        if (controlValuePopupManager != null) {
            controlValuePopupManager.removeCallbacks();
        }
    }

    @Override
    public void onControlValueTapEvent(double controlValue) {
        // Called by the scene with the tapped value, which is passed straight on to the popup.
        controlValuePopupManager.showControlValue(controlValue);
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
        // Same as machine-up, but stores the north-up preference.
        runOnUiThread(() -> {
            userPrefersNorthUp = true;
            pov = I4mGLPov.NORTH_UP_2D;
            scene.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
        });
    }

    @Override
    public void onWorkMenuViewAllClick() {
        // Leaves userPrefersNorthUp unchanged, so the next POV click restores the user's chosen 2D
        // view.
        runOnUiThread(() -> {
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
