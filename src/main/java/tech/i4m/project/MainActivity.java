/*
 * Home screen. It initialises manual and variable rate file storage and the settings lock timer,
 * then wires buttons to the product, machine, help and work screens. It opens the quick start
 * dialog while its persisted flag is set. While resumed it registers a settings receive handler
 * with the UDP server whose callback is empty. Starting work disables the menu and shows a loading
 * overlay, then picks a screen from the stored work mode; the next onResume restores the menu.
 */
package tech.i4m.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.project.infoMenu.main.MenuInfoActivity;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;
import tech.i4m.project.productMenu.main.MenuProductActivity;
import tech.i4m.project.udp.UdpRxHandlerSettings;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.utils.CoverageModelDataUtil;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.PersistenceManager;
import tech.i4m.project.utils.SettingsUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeFileUtils;
import tech.i4m.project.utils.WorkModeStorage;
import tech.i4m.project.work.DialogWorkWaitingForGpsManualRate;
import tech.i4m.project.work.DialogWorkWaitingForGpsSampleMap;
import tech.i4m.project.work.WorkManualRateActivity;
import tech.i4m.project.work.WorkVariableRateActivity;

public class MainActivity extends BaseActivity {

    @SuppressWarnings("FieldCanBeLocal")
    private boolean logging = false;

    /**
     * The callback discards each settings update; this screen registers the handler while resumed
     * but uses none of its data.
     */
    private final UdpRxHandlerSettings udpRxHandler = new UdpRxHandlerSettings(ecuSettingsData -> { });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each init has its own try, so an IOException from one still lets the other run, and
        // neither stops the screen from opening.
        try {
            ManualRateFileUtils.init(this);
        } catch (final IOException ignored) {}

        try {
            VariableRateFileUtils.init(this);
        } catch (final IOException ignored) {}

        SettingsUtils.initLockSettingsTimerIfInvalid(this);

        findViewById(R.id.workBtn).setOnClickListener(v -> launchWorkScreen());
        findViewById(R.id.productBtn).setOnClickListener(v -> {
            final Intent intent = new Intent(getApplicationContext(), MenuProductActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.machineBtn).setOnClickListener(v -> {
            final Intent intent = new Intent(getApplicationContext(), MenuMachineActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.exitBtn).setOnClickListener(v -> finishAndRemoveTask());
        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            final Intent intent = new Intent(getApplicationContext(), MenuInfoActivity.class);
            startActivity(intent);
        });

        // Checked only in onCreate, so the dialog opens at most once per creation of this
        // activity.
        if (PersistenceManager.getFlagShowQuickStartInfo(this)) {
            final Intent intent = new Intent(getApplicationContext(), DialogQuickStartInfo.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume and undoes showLoadingView after the user returns from a work
        // screen.
        hideLoadingView();

        final UdpServer udpServer = UdpServer.getInstance();
        // Paired with removeRxHandler in onPause, so the handler is registered only while this
        // screen is in the foreground.
        udpServer.setRxHandler(udpRxHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();

        final UdpServer udpServer = UdpServer.getInstance();
        udpServer.removeRxHandler(udpRxHandler);
    }

    private void launchWorkScreen() {
        final WorkMode workMode = WorkModeStorage.getActiveWorkMode(this);

        // Only MANUAL_RATE and VARIABLE_RATE open a screen; any other mode returns with the menu
        // untouched.
        switch (workMode) {
            case MANUAL_RATE:
                launchManualRateWorkScreen();
                break;
            case VARIABLE_RATE:
                launchVariableRateWorkScreen();
                break;
        }
    }

    private void launchManualRateWorkScreen() {
        // The overlay goes up before the coverage data is loaded, so the menu can't be pressed
        // again while the next screen opens.
        showLoadingView();
        final String filename = ManualRateFileUtils.getActiveCoverageModelDataFileName(this);
        // Non-null data opens the work screen directly; null opens
        // DialogWorkWaitingForGpsManualRate instead.
        final I4mCoverageModelData coverageModelData = CoverageModelDataUtil.loadCoverageModelDataFromFile(this, filename);
        if (coverageModelData != null) {
            final Intent intent = new Intent(getApplicationContext(), WorkManualRateActivity.class);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(getApplicationContext(), DialogWorkWaitingForGpsManualRate.class);
            startActivity(intent);
        }
    }

    private void launchVariableRateWorkScreen() {
        showLoadingView();
        // A sample map goes through DialogWorkWaitingForGpsSampleMap first; any other active map
        // opens WorkVariableRateActivity directly.
        final boolean isSampleMap = WorkModeFileUtils.isActiveMapSampleMap(this);

        if (isSampleMap) {
            final Intent intent = new Intent(getApplicationContext(), DialogWorkWaitingForGpsSampleMap.class);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(getApplicationContext(), WorkVariableRateActivity.class);
            startActivity(intent);
        }

    }

    private void showLoadingView() {
        findViewById(R.id.workBtn).setEnabled(false);
        findViewById(R.id.productBtn).setEnabled(false);
        findViewById(R.id.machineBtn).setEnabled(false);
        findViewById(R.id.exitBtn).setEnabled(false);
        findViewById(R.id.helpBtn).setEnabled(false);
        // Called from click listeners on the UI thread, where runOnUiThread runs the change at
        // once instead of posting it.
        runOnUiThread(() -> findViewById(R.id.maLoadingOverlay).setVisibility(View.VISIBLE));
    }

    private void hideLoadingView() {
        findViewById(R.id.workBtn).setEnabled(true);
        findViewById(R.id.productBtn).setEnabled(true);
        findViewById(R.id.machineBtn).setEnabled(true);
        findViewById(R.id.exitBtn).setEnabled(true);
        findViewById(R.id.helpBtn).setEnabled(true);
        runOnUiThread(() -> findViewById(R.id.maLoadingOverlay).setVisibility(View.GONE));
    }
}
