/*
 * Tuning screen for the belt motor valve with four seekbars. When the user releases a bar, its
 * value is clamped and sent to the ECU as a UDP command. Each ECU settings update moves the bars
 * back to the ECU's stored values. Each bar has an "is free" flag that is false from touch start
 * until after its send, so updates arriving mid-drag never move the thumb under the finger. The
 * damping and fine adjust bars are inverted in both directions, with ECU value = bar max −
 * progress. A page button scrolls the view, and a reset button sends a valve reset and shows a
 * done dialog.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.SeekBar;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.udp.UdpClient;

public class SettingsBeltMotorActivity extends SettingsActivity {

    /**
     * Set when the scroll-page dialog is launched and cleared only in onResume, so rapid taps
     * before the dialog takes over start no second copy.
     */
    private boolean scrollDialogFlag;
    /**
     * True while the user is not touching that bar; onEcuSettingsDataUpdated repositions a bar
     * only while its flag is true.
     */
    private boolean jumpStartSeekbarIsFree, valveSpeedSeekbarIsFree, dampingSeekbarIsFree;
    private boolean fineAdjustSeekbarIsFree;
    private SeekBar jumpStartSeekbar, valveSpeedSeekbar, dampingSeekbar, fineAdjustSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_belt_motor);

        /* init logic */
        scrollDialogFlag = false;
        // All bars start free so the first ECU update can position every thumb.
        jumpStartSeekbarIsFree = true;
        valveSpeedSeekbarIsFree = true;
        dampingSeekbarIsFree = true;
        fineAdjustSeekbarIsFree = true;

        /* get seekbar refs from layout */
        jumpStartSeekbar = findViewById(R.id.jumpStartSeekbar);
        valveSpeedSeekbar = findViewById(R.id.valveSpeedSeekbar);
        dampingSeekbar = findViewById(R.id.dampingSeekbar);
        fineAdjustSeekbar = findViewById(R.id.fineAdjustSeekbar);

        /* init inputs */
        initInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the scroll-page dialog resumes this activity, so clearing here lets the
        // page button open the dialog again.
        scrollDialogFlag = false;
    }

    /* init  inputs */
    private void initInputs() {
        /* page button */
        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ScrollView scrollView = findViewById(R.id.scrollView);
            // The page is at its end when the content's bottom is within the visible window. For
            // example, child bottom 1000, height 600 and scrollY 400 give 1000 <= 1000, so the
            // dialog opens instead of scrolling another 200 px.
            if (scrollView.getChildAt(0).getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
                if (!scrollDialogFlag) {
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                scrollView.smoothScrollBy(0, 200);
            }
        });

        /* help button */
        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogSettingsBeltMotorHelp.class);
            startActivity(intent);
        });

        /* back button */
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        /* reset btn */
        findViewById(R.id.resetValveSettingsBtn).setOnClickListener(v -> {
            try {
                // The done dialog is started inside the same try, so it is not shown if building
                // or sending the command throws; the error is only printed.
                String cmdStr = EcuCommandGenerator.cmdResetValve1();
                UdpClient.send(cmdStr);
                Intent intent = new Intent(getApplicationContext(), DialogDone.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        /* seekbars */
        initJumpStartSeekbar();
        initValveSpeedSeekbar();
        initDampingSeekbar();
        initFineAdjustSeekbar();
    }

    /* jump start seekbar */
    private void initJumpStartSeekbar() {
        jumpStartSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks incoming ECU updates from moving this bar while it is dragged.
                jumpStartSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is read only on release, so a drag sends one command;
                // onProgressChanged does nothing.
                int inputVal = jumpStartSeekbar.getProgress();
                // The sent value is kept within 0..100 whatever range the bar itself is configured
                // with.
                if (inputVal < 0) { inputVal = 0; }
                if (inputVal > 100) { inputVal = 100; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetValve1JumpStart(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Freed even when the send failed, so the next ECU update puts the bar back to the
                // ECU's actual value.
                jumpStartSeekbarIsFree = true;
            }
        });
    }

    /* valve speed seekbar */
    private void initValveSpeedSeekbar() {
        valveSpeedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                valveSpeedSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = valveSpeedSeekbar.getProgress();
                // Valve speed has a floor of 5, so a released progress of 2 sends 5.
                if (inputVal < 5) { inputVal = 5; }
                if (inputVal > 100) { inputVal = 100; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetValve1Speed(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                valveSpeedSeekbarIsFree = true;
            }
        });
    }

    /* damp seekbar */
    private void initDampingSeekbar() {
        dampingSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dampingSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = dampingSeekbar.getProgress();
                final int barMax = dampingSeekbar.getMax();
                /* seekbar runs inverted to the ecu value */
                inputVal = barMax - inputVal;
                // The clamp applies after inversion. With max 100, progress 30 sends 70 and
                // progress 0 sends 100.
                if (inputVal < 0) { inputVal = 0; }
                if (inputVal > 100) { inputVal = 100; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetValve1Damping(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dampingSeekbarIsFree = true;
            }
        });
    }

    /* fine adjust seekbar */
    private void initFineAdjustSeekbar() {
        fineAdjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                fineAdjustSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = fineAdjustSeekbar.getProgress();
                final int barMax = fineAdjustSeekbar.getMax();
                /* seekbar runs inverted to the ecu value */
                inputVal = barMax - inputVal;
                // Fine adjust has a floor of 2 after inversion. With max 100, progress 99 gives 1,
                // which is raised to 2.
                if (inputVal < 2) { inputVal = 2; }
                if (inputVal > 100) { inputVal = 100; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetValve1TargetSize(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fineAdjustSeekbarIsFree = true;
            }
        });
    }

    /* ecu settings updated */
    @Override
    public void onEcuSettingsDataUpdated(final EcuSettingsData ecuSettingsData) {
        // View changes are posted to the UI thread, since this callback's thread is not guaranteed
        // to be the UI thread.
        runOnUiThread(() -> {
            final EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            /* jump start */
            if (jumpStartSeekbarIsFree) {
                int val = ecuMachineData.getValve1JumpStart();
                final int barMin = jumpStartSeekbar.getMin();
                final int barMax = jumpStartSeekbar.getMax();
                // An ECU value outside the bar's range leaves the bar unchanged rather than
                // pinning it to an end.
                if (val >= barMin && val <= barMax) { jumpStartSeekbar.setProgress(val); }
            }

            /* valve speed */
            if (valveSpeedSeekbarIsFree) {
                int val = ecuMachineData.getValve1Speed();
                final int barMin = valveSpeedSeekbar.getMin();
                final int barMax = valveSpeedSeekbar.getMax();
                if (val >= barMin && val <= barMax) { valveSpeedSeekbar.setProgress(val); }
            }

            /* damping */
            if (dampingSeekbarIsFree) {
                // Damping is read from the brake value and mapped with the same max-minus
                // inversion as the send path. With max 100, brake 70 shows progress 30.
                int val = ecuMachineData.getValve1Brake();
                final int barMin = dampingSeekbar.getMin();
                final int barMax = dampingSeekbar.getMax();
                val = barMax - val;
                // The range check runs on the inverted value, so an ECU value above max becomes
                // negative here and is ignored.
                if (val >= barMin && val <= barMax) { dampingSeekbar.setProgress(val); }
            }

            /* fine adjust */
            if (fineAdjustSeekbarIsFree) {
                int val = ecuMachineData.getValve1TargetSize();
                final int barMin = fineAdjustSeekbar.getMin();
                final int barMax = fineAdjustSeekbar.getMax();
                // Same inversion as the send path. With max 100, target size 20 shows progress 80.
                val = barMax - val;
                if (val >= barMin && val <= barMax) { fineAdjustSeekbar.setProgress(val); }
            }
        });
    }
}
