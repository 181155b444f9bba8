/*
 * Runs a variable-rate demo work screen. On creation it builds a renderer from
 * DemoVariableRateRendererFactory with the application's scheduled executor, attaches it to the GL
 * surface view, and fills the readouts with fixed demo values. The point of view is held in pov
 * and changed either by the pov button, which steps through a cycle, or by the work menu
 * callbacks, which set it directly. Every change is pushed to the renderer with setPov and
 * mirrored in the pov button's state. userPrefersNorthUp is set only from the menu and decides
 * which overhead view the cycle enters from the map view.
 */
package tech.i4m.project.work.variableRateDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.ScheduledExecutorService;

import tech.i4m.i4mgraphicslib.I4mSurfaceView;
import tech.i4m.i4mgraphicslib.Renderer;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.opengl.I4mGLPov;
import tech.i4m.i4mgraphicslib.variableRateDemo.DemoVariableRateRendererFactory;
import tech.i4m.project.BaseActivity;
import tech.i4m.project.I4mApplication;
import tech.i4m.project.R;
import tech.i4m.project.work.WorkAutoShutoffButton;
import tech.i4m.project.work.WorkControlValuePopupManager;
import tech.i4m.project.work.WorkHelpActivity;
import tech.i4m.project.work.WorkMenuDialogFragment;
import tech.i4m.project.work.WorkPovButton;
import tech.i4m.project.work.WorkPovButtonState;

public class WorkDemoVariableRateActivity extends BaseActivity implements WorkMenuDialogFragment.WorkMenuDialogListener {
    /**
     * Starts enabled; toggled by the shutoff button and shown on it.
     */
    private boolean autoShutoffEnabled = true;
    private WorkControlValuePopupManager controlValuePopupManager;

    private Renderer renderer;
    /**
     * Starts at MAP, so the first pov button tap moves to an overhead 2D view.
     */
    private I4mGLPov pov = I4mGLPov.MAP;
    /**
     * Picks NORTH_UP_2D over MACHINE_UP_2D when the cycle leaves MAP.
     */
    private boolean userPrefersNorthUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        findViewById(R.id.wsHomeButton).setOnClickListener((View v) -> {
            finish();
        });

        ScheduledExecutorService scheduledExecutorService = ((I4mApplication) getApplication()).getScheduledExecutorService();
        // If the map cannot be loaded, an error popup is shown and onCreate returns before any
        // other listener is set. renderer and controlValuePopupManager then stay null.
        try {
            renderer = DemoVariableRateRendererFactory.create(this, scheduledExecutorService);
        } catch (PrescriptionMapRepositoryException e) {
            ((TextView) findViewById(R.id.wsPopupTextView)).setText("Error: Could not load map");
            findViewById(R.id.wsPopupLinearLayout).setVisibility(View.VISIBLE);
            return;
        }

        // The popup manager is created further down, so it is looked up when a tap arrives
        renderer.setControlValueTapEventListener(controlValue -> controlValuePopupManager.showControlValue(controlValue));

        I4mSurfaceView glSurfaceView = findViewById(R.id.myView);
        glSurfaceView.init(renderer);

        WorkAutoShutoffButton autoShutoffButton = findViewById(R.id.wsShutoffButton);
        // Flips the flag and shows the new state on the button.
        autoShutoffButton.setOnClickListener(v -> runOnUiThread(() -> {
            autoShutoffEnabled = !autoShutoffEnabled;
            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);
        }));

        // Fills the readouts with fixed demo values: the hopper shows 1000 and the other readouts
        // show 0.
        runOnUiThread(() -> {
            ((TextView) findViewById(R.id.wsPopupTextView)).setText("This is a demo");
            findViewById(R.id.wsPopupLinearLayout).setVisibility(View.VISIBLE);

            ((Button) findViewById(R.id.wsHopperKgButton)).setText("1000");
            ((Button) findViewById(R.id.wsHectaresButton)).setText("0");
            Button actualRateButton = findViewById(R.id.wsOutputButton);
            actualRateButton.setText("0");
            Button spinnerButton = findViewById(R.id.wsSpinnerButton);
            spinnerButton.setText("0");
            Button targetRateButton = findViewById(R.id.wsControlValueButton);
            targetRateButton.setText("0");

            // Shows the initial enabled state before any tap.
            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);

            Button autoCalButton = findViewById(R.id.wsAutoCalibrateButton);
            // Places the tick drawable on the right side of the auto calibrate button.
            autoCalButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.resized_tick, 0);
        });

        TextView controlValueTextView = findViewById(R.id.wsControlValueTextView);
        // Its pending callbacks are removed in onPause.
        controlValuePopupManager = new WorkControlValuePopupManager(controlValueTextView);

        findViewById(R.id.wsMenuButton).setOnClickListener(v -> {
            // A new dialog is created on each tap and reports choices back through the
            // WorkMenuDialogListener methods below.
            DialogFragment menuDialog = new WorkMenuDialogFragment();
            menuDialog.show(getSupportFragmentManager(), "WorkMenuDialogFragment");
        });

        WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
        workPovButton.setOnClickListener(v -> runOnUiThread(() -> {
            // MAP goes to the preferred 2D overhead view, each 2D view goes to its matching 3D
            // view, and either 3D view returns to MAP. With userPrefersNorthUp false, taps go MAP,
            // MACHINE_UP_2D, MACHINE_UP_3D, MAP.
            switch (pov) {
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
                    if (userPrefersNorthUp) {
                        pov = I4mGLPov.NORTH_UP_2D;
                    } else {
                        pov = I4mGLPov.MACHINE_UP_2D;
                    }
                    workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
                    break;
            }
            // Runs after every branch, so the renderer receives the newly chosen view.
            renderer.setPov(pov);
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager is null when onCreate returned early after the map failed to load.
        if (controlValuePopupManager != null) {
            controlValuePopupManager.removeCallbacks();
        }
    }

    @Override
    public void onWorkMenuSetDoorClick() {
        return;
    }

    @Override
    public void onWorkMenuCloseDoorClick() {
        return;
    }

    @Override
    public void onWorkMenuMachineUpClick() {
        // Records a machine-up preference, so later cycles through MAP use MACHINE_UP_2D, and
        // switches to that view at once.
        runOnUiThread(() -> {
            userPrefersNorthUp = false;
            pov = I4mGLPov.MACHINE_UP_2D;
            renderer.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
        });
    }

    @Override
    public void onWorkMenuNorthUpClick() {
        // Records a north-up preference and switches to NORTH_UP_2D at once.
        runOnUiThread(() -> {
            userPrefersNorthUp = true;
            pov = I4mGLPov.NORTH_UP_2D;
            renderer.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.OVERHEAD_SELECTED_MAP_ENABLED);
        });
    }

    @Override
    public void onWorkMenuViewAllClick() {
        // Leaves userPrefersNorthUp unchanged, so the next cycle out of MAP still uses the last
        // chosen orientation.
        runOnUiThread(() -> {
            pov = I4mGLPov.MAP;
            renderer.setPov(pov);
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.MAP_SELECTED);
        });
    }

    @Override
    public void onWorkMenuHelpClick() {
        // Opens WorkHelpActivity; pov and the north-up preference are untouched.
        Intent intent = new Intent(getApplicationContext(), WorkHelpActivity.class);
        startActivity(intent);
    }
}
