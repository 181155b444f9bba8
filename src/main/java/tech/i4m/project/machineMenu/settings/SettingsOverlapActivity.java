/*
 * Coverage overlap screen setting the turn-on distance, turn-off distance and GPS-to-spinners
 * distance, all in centimetres. Each seekbar sends its clamped value to the ECU on release. An "is
 * free" flag per bar stops ECU settings updates from moving a bar while it is held. The turn-off
 * bar is inverted (ECU value = max − progress). The GPS bar snaps to 50 cm steps and shows its
 * value in metres in a label. A page button scrolls the view or, at the end, opens a scroll-page
 * dialog once until the next onResume.
 */
package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.udp.UdpClient;

public class SettingsOverlapActivity extends SettingsActivity {

    private boolean scrollDialogFlag;
    private boolean turnOnSeekbarIsFree, turnOffSeekbarIsFree, gpsDistanceSeekbarIsFree;
    /**
     * GPS distance step in centimetres; progress is rounded down to a multiple of this.
     */
    private final int gpsDistStepSize = 50;
    private SeekBar turnOnSeekbar, turnOffSeekbar, gpsDistanceSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_overlap);

        /* init logic */
        scrollDialogFlag = false;
        turnOnSeekbarIsFree = true;
        turnOffSeekbarIsFree = true;
        gpsDistanceSeekbarIsFree = true;

        /* get seekbars from layout */
        turnOnSeekbar = findViewById(R.id.turnOnOverlapSeekbar);
        turnOffSeekbar = findViewById(R.id.turnOffOverlapSeekbar);
        gpsDistanceSeekbar = findViewById(R.id.gpsDistanceSeekbar);

        /* init inputs */
        initInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        scrollDialogFlag = false;
    }

    /* init inputs */
    private void initInputs() {
        /* page button */
        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ScrollView scrollView = findViewById(R.id.scrollView);
            // At the end when the content's bottom fits within height plus scroll offset;
            // otherwise the view scrolls another 200 px.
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
            Intent intent = new Intent(getApplicationContext(), DialogSettingsOverlapHelp.class);
            startActivity(intent);
        });

        /* back button */
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        /* init seekbars */
        initTurnOnSeekbar();
        initTurnOffSeekbar();
        initGpsDistanceSeekbar();
    }

    /* init turn on seekbar */
    private void initTurnOnSeekbar() {
        turnOnSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                turnOnSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = turnOnSeekbar.getProgress();
                // Turn-on distance is kept within 0..1500 cm.
                if (inputVal < 0) { inputVal = 0; }
                if (inputVal > 1500) { inputVal = 1500; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetCoverageTurnOnDistance(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                turnOnSeekbarIsFree = true;
            }
        });
    }

    /* init turn off seekbar */
    private void initTurnOffSeekbar() {
        turnOffSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                turnOffSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = turnOffSeekbar.getProgress();
                if (inputVal < 0) { inputVal = 0; }
                if (inputVal > 1500) { inputVal = 1500; }
                /* seekbar runs inverted to the ecu value */
                int invertedVal = turnOffSeekbar.getMax() - inputVal;
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetCoverageTurnOffDistance(invertedVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                turnOffSeekbarIsFree = true;
            }
        });
    }

    /* init gpsDistance seekbar */
    private void initGpsDistanceSeekbar() {
        gpsDistanceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* snap to step size */
                progress = (int)(progress / gpsDistStepSize) * gpsDistStepSize;
                seekBar.setProgress(progress);
                // The label follows every progress change, including during a drag, before
                // anything is sent.
                SettingsOverlapActivity.this.setTextGpsDistance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                gpsDistanceSeekbarIsFree = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int inputVal = gpsDistanceSeekbar.getProgress();
                if (inputVal < 0) { inputVal = 0; }
                // GPS distance is kept within 0..1000 cm, i.e. up to 10.0 m.
                if (inputVal > 1000) { inputVal = 1000; }
                try {
                    String cmdStr = EcuCommandGenerator.cmdSetGpsDistance(inputVal);
                    UdpClient.send(cmdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gpsDistanceSeekbarIsFree = true;
            }
        });
    }

    /* set text gps distance */
    private void setTextGpsDistance(int valCm) {
        // Converts cm to metres with one decimal place, e.g. 250 cm gives "2.5".
        Double valMeters = valCm*0.01;
        DecimalFormat formatter = new DecimalFormat("0.0");
        String valMetersStr =  formatter.format(valMeters);
        TextView gpsDistanceTextView = findViewById(R.id.gpsDistanceTextView);
        gpsDistanceTextView.setText("Length gps to spinners = "+valMetersStr+" m");
    }

    /* ecu settings updated */
    @Override
    public void onEcuSettingsDataUpdated(final EcuSettingsData ecuSettingsData) {
        // Posted to the UI thread because seekbars and the label are updated here.
        runOnUiThread(() -> {
            final EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();

            /* turn on seekbar */
            if (turnOnSeekbarIsFree) {
                int val = ecuMachineData.getCoverageTurnOnCm();
                final int barMin = turnOnSeekbar.getMin();
                final int barMax = turnOnSeekbar.getMax();
                // Values outside the bar's range are ignored and the thumb stays where it is.
                if (val >= barMin && val <= barMax) { turnOnSeekbar.setProgress(val); }
            }

            /* turn off seekbar */
            if (turnOffSeekbarIsFree) {
                int val = ecuMachineData.getCoverageTurnOffCm();
                final int barMin = turnOffSeekbar.getMin();
                final int barMax = turnOffSeekbar.getMax();
                // Unlike the send path, the range check runs before inversion. With max 1500, ECU
                // 300 cm shows progress 1200.
                if (val >= barMin && val <= barMax) {
                    final int invertedVal = barMax - val;
                    turnOffSeekbar.setProgress(invertedVal);
                }
            }

            /* gps distance seekbar */
            if (gpsDistanceSeekbarIsFree) {
                int val = ecuMachineData.getGpsDistanceCm();
                final int barMin = gpsDistanceSeekbar.getMin();
                final int barMax = gpsDistanceSeekbar.getMax();
                if (val >= barMin && val <= barMax) {
                    // setProgress passes through the snapping listener, while the label is then
                    // written from the unsnapped ECU value.
                    gpsDistanceSeekbar.setProgress(val);
                    setTextGpsDistance(val);
                }
            }
        });
    }
}
