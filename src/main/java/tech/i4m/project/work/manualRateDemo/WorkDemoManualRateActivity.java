/*
 * Runs the work screen as a demo: the renderer comes from a demo factory driven by the
 * application's scheduled executor, and the counter buttons show fixed sample figures instead of
 * live readings. Tapping the target-rate button cycles through three control values, the shutoff
 * button toggles a local flag and the button's look, and the point-of-view button steps between
 * map, overhead and perspective views. The menu dialog reports back through the listener methods,
 * which set the view directly and record whether north-up or machine-up is preferred for later
 * overhead views. Changes to the view-state fields are made inside runOnUiThread.
 */
package tech.i4m.project.work.manualRateDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.ScheduledExecutorService;

import tech.i4m.i4mgraphicslib.I4mSurfaceView;
import tech.i4m.i4mgraphicslib.Renderer;
import tech.i4m.i4mgraphicslib.coverageDemo.DemoManualRateRendererFactory;
import tech.i4m.i4mgraphicslib.opengl.I4mGLPov;
import tech.i4m.project.BaseActivity;
import tech.i4m.project.I4mApplication;
import tech.i4m.project.R;
import tech.i4m.project.work.WorkAutoShutoffButton;
import tech.i4m.project.work.WorkHelpActivity;
import tech.i4m.project.work.WorkMenuDialogFragment;
import tech.i4m.project.work.WorkPovButton;
import tech.i4m.project.work.WorkPovButtonState;

public class WorkDemoManualRateActivity extends BaseActivity implements WorkMenuDialogFragment.WorkMenuDialogListener {

    /**
     * Only an index into this array is stored; the shown value is looked up from it each time.
     */
    private final int[] controlValues = new int[]{50, 100, 150};
    private Renderer scene; // Reference to the scene object.

    /**
     * Starting at 0 means the button first shows 50.
     */
    private int controlValueIndex = 0;
    /**
     * In this class the flag only drives the button's look; it is not passed to the renderer.
     */
    private boolean autoShutoffEnabled = true;
    /**
     * Starting in the whole-map view means the first point-of-view tap goes to an overhead view.
     */
    private I4mGLPov pov = I4mGLPov.MAP;
    /**
     * Decides which overhead view the point-of-view button picks when leaving the map view; the
     * menu's north-up and machine-up choices set it.
     */
    private boolean userPrefersNorthUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        ScheduledExecutorService scheduledExecutorService = ((I4mApplication) getApplication()).getScheduledExecutorService();

        // The scene must exist before the surface view is initialised with it, and the view
        // handlers below call setPov on it.
        scene = DemoManualRateRendererFactory.create(scheduledExecutorService);

        I4mSurfaceView glSurfaceView = findViewById(R.id.myView);
        glSurfaceView.init(scene);

        findViewById(R.id.wsHomeButton).setOnClickListener(v -> finish());

        Button targetRateButton = findViewById(R.id.wsControlValueButton);
        targetRateButton.setOnClickListener(v -> {
            runOnUiThread(() -> {
                // The modulo wraps the index: from index 2 (value 150) the next tap gives (2+1) %
                // 3 = 0, so the button shows 50 again.
                controlValueIndex = (controlValueIndex+1) % controlValues.length;
                int controlValue = controlValues[controlValueIndex];
                targetRateButton.setText(Integer.toString(controlValue));
            });
        });

        WorkAutoShutoffButton autoShutoffButton = findViewById(R.id.wsShutoffButton);
        autoShutoffButton.setOnClickListener(v -> {
            runOnUiThread(() -> {
                // The field is flipped first so the button is given the new value; it starts true,
                // so the first tap turns shutoff off.
                autoShutoffEnabled = !autoShutoffEnabled;
                autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);
            });
        });

        // Fills the counters with fixed demo figures, shows a popup marking the screen as a demo,
        // and brings the rate and shutoff buttons in line with the starting field values.
        runOnUiThread(() -> {
            TextView popupTextView = findViewById(R.id.wsPopupTextView);
            popupTextView.setText("This is a demo");
            findViewById(R.id.wsPopupLinearLayout).setVisibility(View.VISIBLE);

            Button hopperKgButton = findViewById(R.id.wsHopperKgButton);
            hopperKgButton.setText("1000");

            Button hectaresButton = findViewById(R.id.wsHectaresButton);
            hectaresButton.setText("0.3");

            Button outputButton = findViewById(R.id.wsOutputButton);
            outputButton.setText("0");

            Button spinnerButton = findViewById(R.id.wsSpinnerButton);
            spinnerButton.setText("0");

            int controlValue = controlValues[controlValueIndex];
            targetRateButton.setText(Integer.toString(controlValue));

            autoShutoffButton.setAutoShutoffEnabled(autoShutoffEnabled);

            Button autoCalButton = findViewById(R.id.wsAutoCalibrateButton);
            // Puts the tick drawable at the right end of the auto-calibrate button; the zeros
            // leave the other sides empty.
            autoCalButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resized_tick, 0);
        });

        findViewById(R.id.wsMenuButton).setOnClickListener(v -> {
            DialogFragment dialog = new WorkMenuDialogFragment();
            dialog.show(getSupportFragmentManager(), "WorkMenuDialogFragment");
        });

        WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
        workPovButton.setOnClickListener(v -> {
            runOnUiThread(() -> {
                // Taps cycle from map to an overhead view chosen by userPrefersNorthUp, then to
                // the perspective view of the same orientation, then back to map, with the button
                // state set to match each step.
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

                // A single setPov call after the switch passes whichever view the branch chose to
                // the renderer.
                scene.setPov(pov);
            });
        });
    }

    @Override
    public void onWorkMenuMachineUpClick() {
        runOnUiThread(() -> {
            // Recording the preference makes later point-of-view taps from the map view go to
            // machine-up rather than north-up.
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
            // Recording the preference makes later point-of-view taps from the map view go to
            // north-up.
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
            // userPrefersNorthUp is left unchanged, so the next overhead view keeps the last
            // chosen orientation.
            pov = I4mGLPov.MAP;
            scene.setPov(pov);

            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(WorkPovButtonState.MAP_SELECTED);
        });
    }

    @Override
    public void onWorkMenuSetDoorClick() {
        //Nothing to do
    }

    @Override
    public void onWorkMenuCloseDoorClick() {
        //Nothing to do
    }

    @Override
    public void onWorkMenuHelpClick() {
        // Unlike the other menu handlers, this one changes no view state and runs without
        // runOnUiThread.
        Intent intent = new Intent(getApplicationContext(), WorkHelpActivity.class);
        startActivity(intent);
    }
}
