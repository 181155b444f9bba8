/*
 * Connects ECU work data received over UDP to the 3D scene, the on-screen buttons and a popup
 * message display. It also uses the application's shared scheduled executor to send work screen
 * data to the ECU, log coverage points and save the coverage model at regular intervals. onCreate
 * builds the subclass's scene, the view model and its observers. onResume attaches the UDP receive
 * handler and starts three fixed-rate tasks, and onPause detaches the handler, saves coverage and
 * cancels those tasks, so onPause relies on onResume having set the futures. Incoming data is
 * applied on the UI thread, and the latest EcuWorkData is kept there for coverage logging.
 */
package tech.i4m.project.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mGLSurfaceView;
import tech.i4m.i4mgraphicslib.I4mOpenGLRenderer;
import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.project.ComsActivity;
import tech.i4m.project.I4mApplication;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuWorkData;
import tech.i4m.project.ecu.EcuWorkDataObserver;
import tech.i4m.project.ecu.EcuWorkDataViewModel;
import tech.i4m.project.ecu.EcuWorkDataViewModelFactory;
import tech.i4m.project.machineMenu.counters.CountersHectaresActivity;
import tech.i4m.project.machineMenu.counters.CountersHopperActivity;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.udp.UdpRxHandlerWork;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.utils.CoverageModelDataUtil;

/**
 * Receives click callbacks from the work menu dialog and parsed ECU data from udpRxHandler.
 * Subclasses supply the scene and the control value that is sent to the ECU.
 */
public abstract class WorkActivity extends ComsActivity implements WorkMenuDialogFragment.WorkMenuDialogListener, EcuWorkDataObserver {

    /**
     * One handler per activity. The same instance is set on the UdpServer singleton in onResume
     * and removed again in onPause.
     */
    private final UdpRxHandlerWork udpRxHandler = new UdpRxHandlerWork();
    private WorkMessageDisplayManager messageDisplayManager;
    private AutoCalManager autoCalManager;
    /**
     * Written on the UI thread in onEcuWorkDataUpdated, but read by logCoverageData on an executor
     * thread.
     */
    private EcuWorkData ecuWorkData;
    private final EcuWorkDataToI4mMachineConverter ecuWorkDataToI4mMachineConverter = new EcuWorkDataToI4mMachineConverter();
    protected I4mGLSceneStandard scene;
    private WorkViewModel workViewModel;
    /**
     * These three futures are null until the first onResume and are cancelled in every onPause.
     */
    private ScheduledFuture<?> sendWorkScreenDataFuture;
    private ScheduledFuture<?> logCoverageDataFuture;
    private ScheduledFuture<?> saveCoverageModelDataFuture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        // Note, stored EcuWorkData is used for logging coverage data in logCoverageData()
        ecuWorkData = new EcuWorkData.Builder().setMasterOn(false).build();

        // Setup Udp coms
        udpRxHandler.addObserver(this);

        // Setup UI elements
        initMessageDisplayManager();
        autoCalManager = new AutoCalManager(this);

        // Setup 3D Graphics
        scene = generateScene();
        I4mOpenGLRenderer renderer = new I4mOpenGLRenderer(scene);
        I4mGLSurfaceView glSurfaceView = findViewById(R.id.myView);
        glSurfaceView.init(renderer, scene);

        // Setup UI element listeners
        initButtons();

        // Setup ViewModel and UI element observers
        UserPreferencesRepository userPreferencesRepository = new UserPreferencesRepository(this);
        workViewModel = new WorkViewModel(userPreferencesRepository);
        // Each observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        Observer<Boolean> autoShutoffEnabledObserver = isAutoShutoffEnabled -> runOnUiThread(() -> {
            WorkAutoShutoffButton autoShutoffButton = findViewById(R.id.wsShutoffButton);
            autoShutoffButton.setAutoShutoffEnabled(isAutoShutoffEnabled);
        });
        workViewModel.isAutoShutoffEnabled().observe(this, autoShutoffEnabledObserver);
        Observer<I4mGLPov> scenePovObserver = newScenePov -> runOnUiThread(() -> {
            // Any exception from setPov is swallowed so that a scene error cannot crash the UI
            // thread.
            try {
                scene.setPov(newScenePov);
            } catch (Exception ignored) {}
        });
        workViewModel.getScenePov().observe(this, scenePovObserver);
        Observer<WorkPovButtonState> povButtonObserver = povButtonState -> runOnUiThread(() -> {
            WorkPovButton workPovButton = findViewById(R.id.wsPovButton);
            workPovButton.setState(povButtonState);
        });
        workViewModel.getPovButtonState().observe(this, povButtonObserver);
        Observer<Boolean> spreadButtonObserver = isMasterOn -> runOnUiThread(() -> {
            WorkSpreadButton workSpreadButton = findViewById(R.id.wsSpreadButton);
            workSpreadButton.setIsSpreading(isMasterOn);
        });
        workViewModel.isMasterOn().observe(this, spreadButtonObserver);
    }

    /**
     * Called once in onCreate, before the renderer and surface view are created.
     */
    abstract I4mGLSceneStandard generateScene();

    @Override
    protected void onResume() {
        super.onResume();

        UdpServer udpServer = UdpServer.getInstance();
        // Routes incoming ECU packets on the singleton server to this activity's handler.
        udpServer.setRxHandler(udpRxHandler);

        ScheduledExecutorService scheduledExecutorService = ((I4mApplication) getApplication()).getScheduledExecutorService();
        // All three tasks start 2 s after resume and run on the shared executor, not the UI
        // thread. Work screen data goes out every 333 ms with masterPressed false, coverage is
        // logged every 2 s, and the coverage model is saved and checked for fullness every 60 s.
        sendWorkScreenDataFuture = scheduledExecutorService.scheduleAtFixedRate(() -> sendWorkScreenDataToEcuAndUpdateTargetRateUI(false), 2000, 333, TimeUnit.MILLISECONDS);
        logCoverageDataFuture = scheduledExecutorService.scheduleAtFixedRate(this::logCoverageData, 2000, 2000, TimeUnit.MILLISECONDS);
        saveCoverageModelDataFuture = scheduledExecutorService.scheduleAtFixedRate(this::saveCoverageModelDataAndAlertIfAlmostFull, 2000, 60000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeRxHandler(udpRxHandler);

        // Saves synchronously so coverage built up since the last 60 s save is not lost.
        saveCoverageModelData();
        if (messageDisplayManager != null) {
            messageDisplayManager.clearMessagesAndCancelFutures();
        }
        // cancel(false) stops later runs but lets a run already in progress finish, so one task
        // may still execute just after the pause.
        sendWorkScreenDataFuture.cancel(false);
        logCoverageDataFuture.cancel(false);
        saveCoverageModelDataFuture.cancel(false);
    }

    /********************************* WorkMenuDialogListener *********************************/

    @Override
    public void onWorkMenuMachineUpClick() {
        // Stores the north-up preference through the view model. False gives a machine-up view.
        workViewModel.putUserPrefersNorthUp(false);
    }

    @Override
    public void onWorkMenuNorthUpClick() {
        workViewModel.putUserPrefersNorthUp(true);
    }

    @Override
    public void onWorkMenuViewAllClick() {
        // Sets the scene point of view directly. The POV observer then applies it to the scene.
        workViewModel.setScenePov(I4mGLPov.MAP);
    }

    @Override
    public void onWorkMenuSetDoorClick() {
        try {
            // If the JSON command cannot be built, nothing is sent and no message is shown.
            String setDoorCommand = EcuCommandGenerator.cmdDoorSet();
            UdpClient.send(setDoorCommand);
        } catch (JSONException ignored) {}
    }

    @Override
    public void onWorkMenuCloseDoorClick() {
        try {
            String closeDoorCommand = EcuCommandGenerator.cmdDoorClose();
            UdpClient.send(closeDoorCommand);
        } catch (JSONException ignored) {}
    }

    @Override
    public void onWorkMenuHelpClick() {
        // Opens the help screen on top of this one, so this activity pauses and its periodic tasks
        // are cancelled.
        Intent intent = new Intent(getApplicationContext(), WorkHelpActivity.class);
        startActivity(intent);
    }

    /****************************** EcuWorkDataObserver **************************************/

    @Override
    public void onEcuWorkDataUpdated(EcuWorkData ecuWorkData) {
        // The callback can arrive off the UI thread. All of this work is posted to the UI thread
        // because it touches views and the scene.
        runOnUiThread(() -> {

            I4mMachine machine = ecuWorkDataToI4mMachineConverter.convert(ecuWorkData);
            // The converter can return null. In that case the scene keeps the previous machine,
            // but the buttons and messages are still updated.
            if (machine != null) {
                try {
                    scene.updateMachine(machine);
                } catch (Exception ignored) {}
            }

            // This is the only place master is switched on. It drives the spread button, the Home,
            // Menu, Hopper and Hectares guards, and coverage logging.
            workViewModel.setMasterOn(ecuWorkData.isMasterOn());
            
            EcuWorkDataViewModel ecuWorkDataViewModel = EcuWorkDataViewModelFactory.from(ecuWorkData);

            Button outputButton = findViewById(R.id.wsOutputButton);
            outputButton.setText(ecuWorkDataViewModel.getActualRateKgPerHa());

            Button hectareCounterButton = findViewById(R.id.wsHectaresButton);
            hectareCounterButton.setText(ecuWorkDataViewModel.getHectareCounter());

            Button hopperKgButton = findViewById(R.id.wsHopperKgButton);
            hopperKgButton.setText(ecuWorkDataViewModel.getHopperMassKg());

            Button spinnerRpmButton = findViewById(R.id.wsSpinnerButton);
            spinnerRpmButton.setText(ecuWorkDataViewModel.getSpinnerRpm());

            WorkGpsButton gpsAlertButton = findViewById(R.id.gpsAlertBtn);
            gpsAlertButton.setGpsState(ecuWorkDataViewModel.getGpsState());

            // Messages the ECU data marks as cleared are removed before new ones are shown.
            List<WorkMessage> workMessagesToBeCleared = ecuWorkDataViewModel.getWorkMessagesToBeCleared();
            messageDisplayManager.clearMessages(workMessagesToBeCleared);

            List<WorkMessage> workMessagesToBeShown = ecuWorkDataViewModel.getWorkMessagesToBeShown();
            messageDisplayManager.showMessages(workMessagesToBeShown);

            // Boolean.TRUE.equals treats an unset LiveData value as false. Overlap only counts
            // while auto shutoff is enabled: with it disabled, the result is false whatever the
            // scene reports.
            boolean isAutoShutoffEnabled = Boolean.TRUE.equals(workViewModel.isAutoShutoffEnabled().getValue());
            boolean isCoverageOverlapping = isAutoShutoffEnabled && scene.isCoverageOverlapping();
            autoCalManager.update(ecuWorkData, getControlValue(), isCoverageOverlapping);
            AutoCalButton autoCalButton = findViewById(R.id.wsAutoCalibrateButton);
            // The old and new calibration values come from static AutoCalManager state rather than
            // from this instance.
            autoCalButton.update(autoCalManager.getState(), AutoCalManager.getNewCalToDisplay(), AutoCalManager.getOldCalToDisplay());

            // Stored only after every step above has run. If any of them throws, logging keeps
            // using the previous data.
            this.ecuWorkData = ecuWorkData;
        });
    }

    /******************************* UI Setup Methods ***************************************/

    private void initButtons() {

        // Home
        findViewById(R.id.wsHomeButton).setOnClickListener(v -> {
            // Home, Menu, Hopper and Hectares share this guard. While master is on, they show a
            // timed button-disabled message instead of acting, and a null value counts as off.
            Boolean isMasterOn = workViewModel.isMasterOn().getValue();
            if (isMasterOn != null && isMasterOn) {
                // Master switch is on, button disabled
                WorkMessage buttonDisabledMessage = new WorkMessage(WorkMessageType.BUTTON_DISABLED, WorkMessageDescriptions.buttonDisabled());
                messageDisplayManager.timeoutMessage(buttonDisabledMessage);
            } else {
                finish();
            }
        });

        // Menu
        findViewById(R.id.wsMenuButton).setOnClickListener(v -> {
            Boolean isMasterOn = workViewModel.isMasterOn().getValue();
            if (isMasterOn != null && isMasterOn) {
                // Master switch is on, button disabled
                WorkMessage buttonDisabledMessage = new WorkMessage(WorkMessageType.BUTTON_DISABLED, WorkMessageDescriptions.buttonDisabled());
                messageDisplayManager.timeoutMessage(buttonDisabledMessage);
            } else {
                DialogFragment dialog = new WorkMenuDialogFragment();
                dialog.show(getSupportFragmentManager(), "WorkMenuDialogFragment");
            }
        });

        // POV
        WorkPovButton povButton = findViewById(R.id.wsPovButton);
        // Toggles the view model's POV. The scene and POV-button observers then apply the result.
        povButton.setOnClickListener(v -> workViewModel.toggleScenePov());

        // Spread
        Button spreadButton = findViewById(R.id.wsSpreadButton);
        // Sends immediately with masterPressed true, outside the 333 ms schedule. The spread
        // button only shows spreading once later ECU data reports master on.
        spreadButton.setOnClickListener(v -> sendWorkScreenDataToEcuAndUpdateTargetRateUI(true));

        // Shutoff
        WorkAutoShutoffButton coverageShutoffButton = findViewById(R.id.wsShutoffButton);
        // Flips the auto shutoff flag. The observer in onCreate then updates the button's icon and
        // label.
        coverageShutoffButton.setOnClickListener(v -> workViewModel.toggleAutoShutoffEnabled());

        // GPS Alert
        WorkGpsButton gpsButton = findViewById(R.id.gpsAlertBtn);
        gpsButton.setOnClickListener(v -> {
            // The button may hold no message. In that case a tap does nothing; otherwise the
            // message shows for 5000 ms.
            WorkMessage gpsWorkMessage = gpsButton.getWorkMessage();
            if (gpsWorkMessage != null) {
                messageDisplayManager.timeoutMessage(gpsWorkMessage, 5000);
            }
        });

        // Hopper
        Button hopperButton = findViewById(R.id.wsHopperKgButton);
        hopperButton.setOnClickListener(v -> {
            Boolean isMasterOn = workViewModel.isMasterOn().getValue();
            if (isMasterOn != null && isMasterOn) {
                // Master switch is on, button disabled
                WorkMessage buttonDisabledMessage = new WorkMessage(WorkMessageType.BUTTON_DISABLED, WorkMessageDescriptions.buttonDisabled());
                messageDisplayManager.timeoutMessage(buttonDisabledMessage);
            } else {
                Intent intent = new Intent(getApplicationContext(), CountersHopperActivity.class);
                startActivity(intent);
            }
        });

        // Ha Count
        Button hectaresButton = findViewById(R.id.wsHectaresButton);
        hectaresButton.setOnClickListener(v -> {
            Boolean isMasterOn = workViewModel.isMasterOn().getValue();
            if (isMasterOn != null && isMasterOn) {
                // Master switch is on, button disabled
                WorkMessage buttonDisabledMessage = new WorkMessage(WorkMessageType.BUTTON_DISABLED, WorkMessageDescriptions.buttonDisabled());
                messageDisplayManager.timeoutMessage(buttonDisabledMessage);
            } else {
                Intent intent = new Intent(getApplicationContext(), CountersHectaresActivity.class);
                startActivity(intent);
            }
        });

        // Auto Calibrate
        AutoCalButton autoCalButton = findViewById(R.id.wsAutoCalibrateButton);
        autoCalButton.setOnClickListener(v -> {
            WorkMessage autoCalWorkMessage = autoCalButton.getWorkMessage();
            if (autoCalWorkMessage != null) {
                messageDisplayManager.timeoutMessage(autoCalWorkMessage, 5000);
            }
        });

        // Unblock
        findViewById(R.id.wsUnblockButton).setOnTouchListener((v, event) -> {
            // Press-and-hold control: touching down sends door open, and lifting or a cancelled
            // gesture sends door set. performClick runs only on a real lift, and returning false
            // leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    String doorOpenCommand = EcuCommandGenerator.cmdDoorOpen();
                    UdpClient.send(doorOpenCommand);
                } catch (JSONException ignored) {}
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                try {
                    String doorSetCommand = EcuCommandGenerator.cmdDoorSet();
                    UdpClient.send(doorSetCommand);
                } catch (JSONException ignored) {}
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
            }
            return false;
        });
    }

    private void initMessageDisplayManager() {
        ScheduledExecutorService scheduledExecutorService = ((I4mApplication) getApplication()).getScheduledExecutorService();
        LinearLayout popupLinearLayout = findViewById(R.id.wsPopupLinearLayout);
        TextView popupTextView = findViewById(R.id.wsPopupTextView);
        ImageView popupImageView = findViewById(R.id.wsPopupImageView);
        // The manager shares the application executor to time out its messages.
        messageDisplayManager = new WorkMessageDisplayManager(this, popupLinearLayout, popupTextView, popupImageView, scheduledExecutorService);
    }

    /******************************* Periodic Methods ***************************************/

    @Override
    public synchronized void onUdpServerStatusUpdated(UdpServerStatus serverStatus) {
        super.onUdpServerStatusUpdated(serverStatus);
        if (serverStatus != UdpServerStatus.CONNECTED) {
            // Disconnected from ECU
            runOnUiThread(() -> workViewModel.setMasterOn(false));
        }
    }

    /**
     * Runs every 60 s from the schedule started in onResume.
     */
    private void saveCoverageModelDataAndAlertIfAlmostFull() {
        saveCoverageModelData();
        updateCoverageAlmostFullAlert();
    }

    /**
     * Exceptions are printed and swallowed, because an exception escaping a scheduleAtFixedRate
     * task would stop all its later runs.
     */
    private void saveCoverageModelData() {
        try {
            I4mCoverageModelData coverageModelData = scene.getCoverageModelData();
            CoverageModelDataUtil.saveCoverageModelData(this, coverageModelData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the coverage model stays almost full, the alert is shown again on every 60 s run.
     */
    private void updateCoverageAlmostFullAlert() {
        try {
            I4mCoverageModelData coverageModelData = scene.getCoverageModelData();
            boolean isCoverageAlmostFull = CoverageModelDataUtil.isAlmostFull(coverageModelData);
            if (isCoverageAlmostFull) {
                WorkMessage coverageAlmostFullWorkMessage = new WorkMessage(WorkMessageType.COVERAGE_ALMOST_FULL, WorkMessageDescriptions.coverageAlmostFull());
                messageDisplayManager.showMessage(coverageAlmostFullWorkMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor every 333 ms, and on the UI thread when the spread button is pressed.
     * Swallowing NullPointerException and JSONException keeps the fixed-rate task alive.
     */
    private void sendWorkScreenDataToEcuAndUpdateTargetRateUI(boolean masterPressed) {
        try {
            boolean isAutoShutoffEnabled = Boolean.TRUE.equals(workViewModel.isAutoShutoffEnabled().getValue());
            boolean isCoverageOverlapping = isAutoShutoffEnabled && scene.isCoverageOverlapping();
            int controlValue = getControlValue();
            // The auto calibration result is read from static AutoCalManager state and sent with
            // every command.
            String command = EcuCommandGenerator.cmdNewWorkScreenData(masterPressed, controlValue, isCoverageOverlapping, AutoCalManager.getNewAutoCalResult());
            UdpClient.send(command);
            WorkTargetRateButton targetRateButton = findViewById(R.id.wsControlValueButton);
            // The target-rate button shows the same control value and overlap flag that were just
            // sent.
            runOnUiThread(() -> targetRateButton.updateText(controlValue, isCoverageOverlapping));
        } catch (NullPointerException | JSONException ignored) {}
    }

    private void logCoverageData () {
        // Adds one coverage point every 2 s, but only while the view model reports master on.
        if (ecuWorkData == null) { return; }
        Boolean isMasterOn = workViewModel.isMasterOn().getValue();
        if (isMasterOn != null && isMasterOn) {
            CoverageData coverageData = new CoverageData.Builder()
                    .setActualRateKgPerHa(ecuWorkData.getActualRateKgPerHa())
                    .setLocation(ecuWorkData.getGpsReading().getCoordinate())
                    .setSwathWidthMetres(ecuWorkData.getSwathWidthMetres())
                    .build();
            try {
                // On a write failure this point is dropped and logging carries on at the next run.
                CoverageDataLogger.log(this, coverageData);
            } catch (IOException ignored) {}
        }
    }

    /****************************** Abstract Methods ******************************************/

    abstract int getControlValue();
}
