/*
 * Shows a live diagnostic page of loadcell readings taken from ECU settings updates, with buttons
 * to page down, open help or leave. The page button scrolls the ScrollView 200 px at a time until
 * the bottom of its content is visible, and only then opens DialogScrollPage. A flag, cleared in
 * onCreate and onResume, stops that dialog from being started again while this activity stays in
 * front. Each settings update is applied on the UI thread. If bit 0 of the machine's eeFlags is
 * clear, the table is hidden and a notice is shown in its place. Otherwise five per-cell ADC
 * readings are shown, each with an OK/OFF status, followed by six further values shown without a
 * status.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;

public class ChecksLoadcellsActivity extends SettingsActivity {

    /**
     * Set once the scroll-page dialog has been started, so repeated presses at the bottom of the
     * page don't stack several dialogs.
     */
    private boolean scrollDialogFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_loadcells);

        scrollDialogFlag = false;

        initInputs();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared again when this activity returns to the foreground, for example after the dialog
        // closes, so the next press at the bottom can open the dialog again.
        scrollDialogFlag = false;
    }


    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(v -> {ScrollView scrollView = findViewById(R.id.scrollView);
            // The content is fully scrolled when the bottom of the single child is within the
            // visible height plus the scroll offset. For example, with a child bottom of 1000, a
            // height of 600 and scrollY 400, 1000 <= 1000 opens the dialog. With scrollY 200 the
            // sum is 800, so the view scrolls by 200 instead.
            if ( (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) ) {
                if (!scrollDialogFlag) {
                    scrollDialogFlag = true;
                    Intent intent = new Intent( getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            }
            else {
                scrollView.smoothScrollBy(0, 200); }
        });
        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent( getApplicationContext(), DialogChecksLoadcellsHelp.class);
            startActivity(intent);
        });
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    }


    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        // The update may not arrive on the UI thread, and the views below must only be touched
        // there. runOnUiThread runs the block directly when already on it and otherwise posts it.
        runOnUiThread(() -> {
            EcuMachineData ecuMachineData = ecuSettingsData.getEcuMachineData();
            int eeFlags = ecuMachineData.getEeFlags();
            // Only the lowest bit decides loadcell use. For example, eeFlags 0x03 gives true and
            // 0x02 gives false; other bits are ignored here.
            boolean hopperUsesLoadcells = ((eeFlags & 0x01) != 0);

            if(!hopperUsesLoadcells){
                findViewById(R.id.loadcellsTableLayout).setVisibility(View.GONE);
                findViewById(R.id.noLoadcellsTextView).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.loadcellsTableLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.noLoadcellsTextView).setVisibility(View.GONE);

                TextView adcTextView = findViewById(R.id.checksLoadcellAdcDrawbar);
                TextView statusTextView= findViewById(R.id.checksLoadcellStatusDrawbar);

                int adcVal = ecuMachineData.getLoadcellDrawbar();


                // Locale.US keeps the number in ASCII digits whatever locale the device uses.
                adcTextView.setText(String.format(Locale.US, "%d",adcVal));

                // OK only for readings strictly between 0 and 0x01FFFF (131071). A value of 0, a
                // negative value, or 131071 and above all show OFF in red.
                if(adcVal>0 && adcVal<0x01FFFF){
                    statusTextView.setText("OK");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.greenDeep));
                } else {
                    statusTextView.setText("OFF");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.redDeep));
                }

                // The same format and range check is repeated for each of the other four cells.
                // Changing the range or the colours means editing all five blocks alike.
                adcTextView = findViewById(R.id.checksLoadcellAdcLeftFront);
                statusTextView= findViewById(R.id.checksLoadcellStatusLeftFront);

                adcVal = ecuMachineData.getLoadcellLeftFront();

                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                if(adcVal>0 && adcVal<0x01FFFF){
                    statusTextView.setText("OK");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.greenDeep));
                } else {
                    statusTextView.setText("OFF");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.redDeep));
                }

                adcTextView = findViewById(R.id.checksLoadcellAdcRightFront);
                statusTextView= findViewById(R.id.checksLoadcellStatusRightFront);

                adcVal = ecuMachineData.getLoadcellRightFront();

                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                if(adcVal>0 && adcVal<0x01FFFF){
                    statusTextView.setText("OK");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.greenDeep));
                } else {
                    statusTextView.setText("OFF");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.redDeep));
                }

                adcTextView = findViewById(R.id.checksLoadcellAdcLeftRear);
                statusTextView= findViewById(R.id.checksLoadcellStatusLeftRear);

                adcVal = ecuMachineData.getLoadcellLeftRear();

                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                if(adcVal>0 && adcVal<0x01FFFF){
                    statusTextView.setText("OK");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.greenDeep));
                } else {
                    statusTextView.setText("OFF");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.redDeep));
                }

                adcTextView = findViewById(R.id.checksLoadcellAdcRightRear);
                statusTextView= findViewById(R.id.checksLoadcellStatusRightRear);

                adcVal = ecuMachineData.getLoadcellRightRear();

                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                if(adcVal>0 && adcVal<0x01FFFF){
                    statusTextView.setText("OK");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.greenDeep));
                } else {
                    statusTextView.setText("OFF");
                    statusTextView.setTextColor(ContextCompat.getColor(ChecksLoadcellsActivity.this, R.color.redDeep));
                }

                // The remaining six values are shown as plain integers, with no range check or
                // status colour, and `adcTextView` is reused for each of them.
                adcVal = ecuMachineData.getResolvedLoadcellAdc();
                adcTextView = findViewById(R.id.checksLoadcellResolvedValue);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                adcVal = ecuMachineData.getLoadcellAdcZero();
                adcTextView = findViewById(R.id.checksLoadcellZero);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                adcVal = ecuMachineData.getLoadcellAdcSpan();
                adcTextView = findViewById(R.id.checksLoadcellSpan);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                adcVal = ecuMachineData.getWeightSpanKg();
                adcTextView = findViewById(R.id.checksLoadcellWeightspan);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                adcVal = ecuMachineData.getWeightOffsetKg();
                adcTextView = findViewById(R.id.checksLoadcellWeightOffset);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

                adcVal = ecuMachineData.getHopperKg();
                adcTextView = findViewById(R.id.checksLoadcellDisplayWeight);
                adcTextView.setText(String.format(Locale.US,"%d",adcVal));

            }

        });
    }


}
