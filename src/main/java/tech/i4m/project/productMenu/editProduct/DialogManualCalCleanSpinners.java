/*
 * Calibration step shown after the sample run; its Next button goes to the result screen once the
 * ECU has sent its first settings update. onEcuSettingsDataUpdated runs on the UI thread and
 * records that data has arrived. It also records whether loadcells are enabled, from bit 0 of
 * eeFlags. The Next touch handling reads both flags to decide whether a tap is accepted and which
 * result screen to open. A 2.5 s hold on Next skips the data check, and Cancel stops spreading
 * before closing.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;

public class DialogManualCalCleanSpinners extends SettingsActivity {

    /**
     * Gates debug logging of exceptions caught around UDP sends; while false those failures are
     * silent.
     */
    private boolean logging = false;
    /**
     * Stays false until the first settings update, so a short tap on Next is ignored and the
     * button keeps its grey text.
     */
    private boolean ecuDataReceived = false;
    /**
     * Starts true, so a long press made before any ECU data arrives opens the loadcell result
     * screen.
     */
    private boolean loadcellsEnabled = true;
    /**
     * Main-looper handler that holds the pending long-press callback: ACTION_DOWN posts it and
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    final Handler tHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_cal_clean_spinners);

        ecuDataReceived = false;
        loadcellsEnabled = true;
        initInputs();
    }

    private void initInputs() {
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            // stop spreading
            try {
                // Cancelling the hydraulic tests stops spreading; a failed send is swallowed so
                // the dialog still closes.
                String commandStr = EcuCommandGenerator.cmdCancelHydraulicTests();
                UdpClient.send(commandStr);
            } catch (Exception e) {
                if (logging) Log.d("console", "exception", e);
            }
            finish();
            overridePendingTransition(0, 0);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogManualCalHelp.class);
            startActivity(intent);
        });

        // A touch listener is used instead of a click listener so the press duration can be
        // measured; returning true consumes every event, so UP and CANCEL also reach
        // checkTouchEvent.
        findViewById(R.id.nextBtn).setOnTouchListener((v, event) -> {
            v.performClick();
            checkTouchEvent(event, v, 2500);
            return true;
        });
    }

    /**
     * Tells a tap from a hold. For example, down at 1000 ms and up at 1800 ms is 800 < 2500, so it
     * is a short tap. Held for 2500 ms, the delayed callback fires with longPress true, and the
     * later UP sees a duration of at least 2500, so no second call is made.
     */
    private void checkTouchEvent(MotionEvent event, View view, int longPressTime) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                tHandler.postDelayed(() -> handleTouchEvent(view, true), longPressTime);
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                // Passing null removes every pending callback and message on this handler, not
                // only the long-press one.
                tHandler.removeCallbacksAndMessages(null);
                if (event.getEventTime() - event.getDownTime() < longPressTime) {
                    handleTouchEvent(view, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                tHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void handleTouchEvent(View view, boolean longPress) {
        // A short tap needs ECU data; a long press skips that check.
        if (view.getId() == R.id.nextBtn && (ecuDataReceived || longPress)) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        Intent intent;
        // Uses the loadcell setting from the most recent update; with loadcells off, the
        // measured-result screen is opened instead.
        if (loadcellsEnabled) {
            intent = new Intent(getApplicationContext(), DialogManualCalSaveResultLoadcells.class);
        } else {
            intent = new Intent(getApplicationContext(), DialogManualCalSaveResultMeasured.class);
        }
        startActivity(intent);
        finish();
    }

    private void updateNextButton() {
        Button btn = findViewById(R.id.nextBtn);
        runOnUiThread(() -> {
            if (ecuDataReceived) {
                btn.setTextColor(getApplication().getColor(R.color.black));
            } else {
                btn.setTextColor(getApplication().getColor(R.color.grey2));
            }
        });
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            int eeFlags = ecuMachineData.getEeFlags();
            // Bit 0 of eeFlags is the loadcell switch: 0b101 gives true, 0b100 gives false.
            loadcellsEnabled = (eeFlags & 1) != 0;

            // Only the first update repaints the button; later updates only refresh
            // loadcellsEnabled.
            if (!ecuDataReceived) {
                ecuDataReceived = true;
                updateNextButton();
            }
        });
    }
}
