/*
 * Builds a quick-check page that shows one value and one status line per machine setting. The
 * values come from the ECU settings snapshot passed to onEcuSettingsDataUpdated, from the stored
 * work mode and manual rate, and from the GPS speed. Each section formats its value with a shared
 * DecimalFormat, then walks an if/else chain of fixed limits. The in-range test comes first and
 * sets "Normal" in green; hard limits then give "Fault" text and the remaining gaps give "Caution"
 * text, both in red. The page button either scrolls down or, once at the bottom, opens a
 * scroll-page dialog at most once per resume. The door-height sensor check reuses the door-height
 * setting read earlier in the same update, so those two sections must stay in that order.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuGpsData;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.ecu.EcuSystemData;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;
import tech.i4m.project.work.WorkManualRateManager;

public class ChecksQuickCheckActivity extends SettingsActivity {

    // Flag that indicates if we have already shown a new-page dialog.
    private boolean scrollDialogFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_quick_check);

        // scrollDialogFlag stays false until the page button opens the dialog from the bottom of
        // the scroll view; clearing it here and in onResume lets the first press at the bottom
        // open the dialog.
        scrollDialogFlag = false;

        // Listeners are wired once per creation; the displayed values arrive later through
        // onEcuSettingsDataUpdated.
        initInputs();
    }

    // Reset "show new page" dialog flag.
    @Override
    protected void onResume() {
        super.onResume();

        // This activity resumes after the scroll-page dialog closes, so clearing the flag lets the
        // next press at the bottom open the dialog again.
        scrollDialogFlag = false;
    }

    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(v -> {

            ScrollView scrollView = findViewById(R.id.scrollView);

            // The view counts as at its bottom when the bottom edge of its single child is no
            // lower than the visible height plus the scroll offset. For example, with child bottom
            // 1500 and height 1000, scrollY 500 counts as the bottom, while scrollY 400 scrolls
            // further.
            if ((scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY()))) {
                // Already at the bottom.
                if (!scrollDialogFlag) {
                    // The flag is set before the dialog starts, so repeated presses at the bottom
                    // do not stack more dialogs until the page resumes.
                    scrollDialogFlag = true;
                    Intent newIntent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(newIntent);
                }
            }
            else {
                // Each press moves 200 pixels down; once the end of the content is reached, the
                // next press takes the dialog branch instead.
                scrollView.smoothScrollBy(0, 200);
            }
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            // Opens the help dialog for this page on top of it; the page itself stays open
            // underneath.
            Intent newIntent = new Intent(getApplicationContext(), DialogChecksQuickCheckHelp.class);
            startActivity(newIntent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Receives a fresh settings snapshot and redraws every quick-check row from it. The work is
     * passed to runOnUiThread because views may only be changed on the UI thread; runOnUiThread
     * runs it at once when already there.
     */
    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {

        runOnUiThread(() -> {

            EcuMachineData machineData = ecuSettingsData.getEcuMachineData();
            EcuProductData productData = ecuSettingsData.getEcuProductData();
            EcuGpsData gpsData = ecuSettingsData.getEcuGpsData();
            EcuSystemData systemData = ecuSettingsData.getEcuSystemData();
            // The calibration, spread width and door height setting rows all read from this active
            // product; the other rows read the machine, GPS or system sections.
            EcuProduct product = productData.getActiveProduct();

            // Used a lot.
            DecimalFormat df = new DecimalFormat("#.#");


            // Views are looked up again on every update rather than kept in fields; each row pairs
            // a value view with an info view for the coloured status text.
            TextView rateView;
            TextView rateInfoView;

            TextView calView;
            TextView calInfoView;
            double calibrationFactorKgPerHa;
            String calibrationFactorStr;

            TextView swathView;
            TextView swathInfoView;
            double swathWidth;
            String swathWidthStr;

            TextView doorHeightSettingView;
            TextView doorHeightSettingInfoView;
            double doorHeightMm;
            String doorHeightMmStr;

            TextView doorHeightSensorView;
            TextView doorHeightSensorInfoView;
            double actualDoorHeightMm;
            String actualDoorHeightMmStr;

            TextView doorWidthView;
            TextView doorWidthInfoView;
            double doorWidthMetres;
            String doorWidthMetresStr;

            TextView rollerView;
            TextView rollerInfoView;
            double rollerDiameterMetres;
            String rollerDiameterMetresStr;

            TextView beltSensorView;
            TextView beltSensorInfoView;
            int rollerPulsesPerRev;
            String rollerPulsesPerRevStr;

            TextView gpsView;
            TextView gpsInfoView;
            double groundSpeedKph;
            String groundSpeedKphStr;

            TextView hectareView;
            TextView hectareInfoView;
            double hectareFactor;
            String hectareFactorStr;

            TextView beltMotorSettingsView;
            TextView beltMotorSettingsInfoView;
            int jumpStart;
            int speed;
            int brake;
            int targetSize;

            TextView powerView;
            TextView powerInfoView;
            double systemVoltage;
            String systemVoltageStr;



            // ----------------------------------------------------------
            // Application Rate.
            // ----------------------------------------------------------

            rateView = (TextView) findViewById(R.id.quickChecksProductRate);
            rateInfoView = (TextView) findViewById(R.id.quickChecksProductRateInfo);

            // The work mode comes from local storage, not from the ECU snapshot. In variable-rate
            // mode no rate number is shown and the status is always Normal.
            WorkMode workMode = WorkModeStorage.getActiveWorkMode(this);

            if (workMode == WorkMode.VARIABLE_RATE) {
                // Map mode.
                rateView.setText("Rate map");
                rateInfoView.setText("Normal");
                rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else {
                // Manual Mode.
                int rateManual;
                String rateManualStr;
                // Whole numbers only, so a manual rate of 150 shows as "150 kg/ha".
                df.applyPattern("0");

                // The manual rate is read from local storage through a new manager on every
                // update.
                WorkManualRateManager workManualRateManager = new WorkManualRateManager(this);
                rateManual = workManualRateManager.getManualRate();
                rateManualStr = df.format(rateManual);
                rateView.setText(rateManualStr + " kg/ha");

                // Order matters: the Normal band is tested first, then the two hard faults, so the
                // later caution tests only ever see 5 to 19 and 5001 to 20000. For example, 12
                // fails the first three tests and lands on "Caution very small".
                if ((rateManual >= 20) && (rateManual <= 5000)) {
                    rateInfoView.setText("Normal");
                    rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
                }
                else if (rateManual < 5) {
                    rateInfoView.setText("Fault too small");
                    rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (rateManual > 20000) {
                    rateInfoView.setText("Fault too big");
                    rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (rateManual < 20) {
                    rateInfoView.setText("Caution very small (maybe OK)");
                    rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (rateManual > 5000) {
                    rateInfoView.setText("Caution very big (maybe OK)");
                    rateInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
            }



            // ----------------------------------------------------------
            // Calibration Factor.
            // ----------------------------------------------------------

            calView = (TextView) findViewById(R.id.quickChecksProductCal);
            calInfoView = (TextView) findViewById(R.id.quickChecksProductCalInfo);

            // Shows at least one and at most two decimals, e.g. 725 becomes "725.0" and 812.4
            // stays "812.4".
            df.applyPattern("0.0#");
            calibrationFactorKgPerHa = product.getCalibrationFactor();
            calibrationFactorStr = df.format(calibrationFactorKgPerHa);
            calView.setText(calibrationFactorStr);

            // Bands are 300 to 1800 Normal, below 50 or above 5000 Fault, and anything else
            // Caution; a value of 200 skips the first three tests and shows "Caution very small".
            // A NaN value matches no branch, so the info view keeps whatever it showed before.
            if ((calibrationFactorKgPerHa >= 300) && (calibrationFactorKgPerHa <= 1800)) {
                calInfoView.setText("Normal");
                calInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (calibrationFactorKgPerHa < 50) {
                calInfoView.setText("Fault too small (min=50)");
                calInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (calibrationFactorKgPerHa > 5000) {
                calInfoView.setText("Fault too big (max=5000)");
                calInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (calibrationFactorKgPerHa < 300) {
                calInfoView.setText("Caution very small (maybe OK)");
                calInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (calibrationFactorKgPerHa > 1800) {
                calInfoView.setText("Caution very big (maybe OK)");
                calInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Spread Width.
            // ----------------------------------------------------------

            swathView = (TextView) findViewById(R.id.quickChecksSpreadWidth);
            swathInfoView = (TextView) findViewById(R.id.quickChecksSpreadWidthInfo);

            // Up to two decimals with trailing zeros dropped, so 24.0 shows "24 m" and 12.5 shows
            // "12.5 m".
            df.applyPattern("0.##");
            swathWidth = product.getSwathWidthMetres();
            swathWidthStr = df.format(swathWidth);
            swathView.setText(swathWidthStr + " m");

            // Bands are 8 to 38 m Normal, below 0.5 or above 100 Fault, and the gaps from 0.5 to
            // under 8 and from over 38 up to 100 Caution; e.g. 4.0 gives "Caution very small".
            if ((swathWidth >= 8) && (swathWidth <= 38)) {
                swathInfoView.setText("Normal");
                swathInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (swathWidth < 0.5) {
                swathInfoView.setText("Fault too small (min=0.5)");
                swathInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (swathWidth > 100.0) {
                swathInfoView.setText("Fault too big (max=100)");
                swathInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (swathWidth < 8.0) {
                swathInfoView.setText("Caution very small (maybe OK)");
                swathInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (swathWidth > 38.0) {
                swathInfoView.setText("Caution very big (maybe OK)");
                swathInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Door Height Setting.
            // ----------------------------------------------------------

            doorHeightSettingView = (TextView) findViewById(R.id.quickChecksDoorHeightSetting);
            doorHeightSettingInfoView = (TextView) findViewById(R.id.quickChecksDoorHeightSettingInfo);

            df.applyPattern("0");
            // The setting comes from the active product and stays in doorHeightMm for the sensor
            // comparison in the next section.
            doorHeightMm = product.getDoorHeightMm();
            doorHeightMmStr = df.format(doorHeightMm);
            doorHeightSettingView.setText(doorHeightMmStr + " mm");

            // Bands are 20 to 180 mm Normal, below 10 or above 245 Fault, and 10 to under 20 or
            // over 180 up to 245 Caution.
            if ((doorHeightMm >= 20) && (doorHeightMm <= 180)) {
                doorHeightSettingInfoView.setText("Normal");
                doorHeightSettingInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (doorHeightMm < 10) {
                doorHeightSettingInfoView.setText("Fault too low (min=10)");
                doorHeightSettingInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (doorHeightMm > 245) {
                doorHeightSettingInfoView.setText("Fault too high (max=245)");
                doorHeightSettingInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (doorHeightMm < 20) {
                doorHeightSettingInfoView.setText("Caution very low (maybe OK)");
                doorHeightSettingInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (doorHeightMm > 180) {
                doorHeightSettingInfoView.setText("Caution very high (maybe OK)");
                doorHeightSettingInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Door Height Sensor.
            // ----------------------------------------------------------

            doorHeightSensorView = (TextView) findViewById(R.id.quickChecksDoorHeightSensor);
            doorHeightSensorInfoView = (TextView) findViewById(R.id.quickChecksDoorHeightSensorInfo);

            // Bit 0x02 of the flag word decides whether the sensor reading is evaluated; e.g.
            // flags 0x03 have it set and flags 0x01 do not.
            int eeFlags = machineData.getEeFlags();
            boolean doorControlExists = false;
            if ((eeFlags & 0x02) != 0) {
                doorControlExists = true;
            }

            // Without that bit no reading is shown, and the row is red whatever the stored height.
            if (doorControlExists == false) {
                doorHeightSensorView.setText("no signal");
                doorHeightSensorInfoView.setText("Actuator not installed");
                doorHeightSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else {
                // The sensed height is shown in whole millimetres, e.g. 93.4 as "93 mm".
                df.applyPattern("0");
                actualDoorHeightMm = machineData.getActualDoorHeightMm();
                actualDoorHeightMmStr = df.format(actualDoorHeightMm);
                doorHeightSensorView.setText(actualDoorHeightMmStr + " mm");

                // Compares the sensed height with the product setting taken in the section above,
                // which must therefore run first.
                double delta = Math.abs(doorHeightMm - actualDoorHeightMm);

                // Absolute limits are checked before the mismatch. With a setting of 100 mm, a
                // reading of 93 gives delta 7 and Normal, 92 gives delta 8 and the mismatch fault,
                // and 4 gives "Fault too low" whatever the setting.
                if (actualDoorHeightMm <= 5) {
                    doorHeightSensorInfoView.setText("Fault too low");
                    doorHeightSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (actualDoorHeightMm >= 250) {
                    doorHeightSensorInfoView.setText("Fault too high");
                    doorHeightSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (delta >= 8) {
                    doorHeightSensorInfoView.setText("Fault doesn't match height setting");
                    doorHeightSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else {
                    doorHeightSensorInfoView.setText("Normal");
                    doorHeightSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
                }
            }



            // ----------------------------------------------------------
            // Door Width.
            // ----------------------------------------------------------

            doorWidthView = (TextView) findViewById(R.id.quickChecksDoorWidth);
            doorWidthInfoView = (TextView) findViewById(R.id.quickChecksDoorWidthInfo);

            df.applyPattern("0.###");
            // The ECU gives the width in millimetres and times 0.001 converts it to metres; e.g.
            // 750 becomes 0.75 and shows as "0.75 m" with up to three decimals.
            doorWidthMetres = machineData.getDoorWidthMm() * 0.001;
            doorWidthMetresStr = df.format(doorWidthMetres);
            doorWidthView.setText(doorWidthMetresStr + " m");

            // Anything outside 0.6 to 0.9 m is only a caution here; this row never reports a
            // fault.
            if ((doorWidthMetres >= 0.6) && (doorWidthMetres <= 0.9)) {
                doorWidthInfoView.setText("Normal");
                doorWidthInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (doorWidthMetres < 0.6) {
                doorWidthInfoView.setText("Caution quite small (maybe OK)");
                doorWidthInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (doorWidthMetres > 0.9) {
                doorWidthInfoView.setText("Caution quite big (maybe OK)");
                doorWidthInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Roller Diameter.
            // ----------------------------------------------------------

            rollerView = (TextView) findViewById(R.id.quickChecksRollerDiameter);
            rollerInfoView = (TextView) findViewById(R.id.quickChecksRollerDiameterInfo);

            df.applyPattern("0.###");
            // Uses the same millimetre-to-metre step as the door width, e.g. 220 becomes "0.22 m";
            // 0.12 to 0.35 m is Normal and anything else a caution.
            rollerDiameterMetres = machineData.getRollerDiameterMm() * 0.001;
            rollerDiameterMetresStr = df.format(rollerDiameterMetres);
            rollerView.setText(rollerDiameterMetresStr + " m");

            if ((rollerDiameterMetres >= 0.12) && (rollerDiameterMetres <= 0.35)) {
                rollerInfoView.setText("Normal");
                rollerInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (rollerDiameterMetres < 0.12) {
                rollerInfoView.setText("Caution quite small (maybe OK)");
                rollerInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (rollerDiameterMetres > 0.35) {
                rollerInfoView.setText("Caution quite big (maybe OK)");
                rollerInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Belt Sensor Cal.
            // ----------------------------------------------------------

            beltSensorView = (TextView) findViewById(R.id.quickChecksBeltSensorCal);
            beltSensorInfoView = (TextView) findViewById(R.id.quickChecksBeltSensorCalInfo);

            df.applyPattern("0");
            // Pulses per roller revolution, an integer shown without decimals; 400 to 900 is
            // Normal and anything else a caution.
            rollerPulsesPerRev = machineData.getRollerPulsesPerRev();
            rollerPulsesPerRevStr = df.format(rollerPulsesPerRev);
            beltSensorView.setText(rollerPulsesPerRevStr);

            if ((rollerPulsesPerRev >= 400) && (rollerPulsesPerRev <= 900)) {
                beltSensorInfoView.setText("Normal");
                beltSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (rollerPulsesPerRev < 400) {
                beltSensorInfoView.setText("Caution quite low (maybe OK)");
                beltSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (rollerPulsesPerRev > 900) {
                beltSensorInfoView.setText("Caution quite high (maybe OK)");
                beltSensorInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // GPS Speed.
            // ----------------------------------------------------------

            gpsView = (TextView) findViewById(R.id.quickChecksGpsSpeed);
            gpsInfoView = (TextView) findViewById(R.id.quickChecksGpsSpeedInfo);

            // A nonzero manual ground speed replaces the GPS reading in the display and always
            // marks the row as a fault.
            int manualSpeedMmPerSec = machineData.getManualGroundSpeedMmPerSec();
            if (manualSpeedMmPerSec != 0) {
                df.applyPattern("0.0");
                // Converts mm/s to km/h, since 1 mm/s is 0.0036 km/h; e.g. 2500 mm/s shows "9.0
                // km/h".
                groundSpeedKph = manualSpeedMmPerSec * 0.0036;
                groundSpeedKphStr = df.format(groundSpeedKph);
                gpsView.setText(groundSpeedKphStr + " km/h");

                gpsInfoView.setText("Fault manual speed is on");
                gpsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else {
                df.applyPattern("0.0");
                groundSpeedKph = gpsData.getSpeedKmPerHour();
                groundSpeedKphStr = df.format(groundSpeedKph);
                gpsView.setText(groundSpeedKphStr + " km/h");

                // GPS speed from 0 to 50 km/h is Normal; a negative value is a fault and anything
                // above 50 only a caution.
                if ((groundSpeedKph >= 0) && (groundSpeedKph <= 50)) {
                    gpsInfoView.setText("Normal");
                    gpsInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
                }
                else if (groundSpeedKph < 0) {
                    gpsInfoView.setText("Fault speed is negative");
                    gpsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
                else if (groundSpeedKph > 50) {
                    gpsInfoView.setText("Caution speed is high");
                    gpsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
                }
            }



            // ----------------------------------------------------------
            // Hectare Factor.
            // ----------------------------------------------------------

            hectareView = (TextView) findViewById(R.id.quickChecksHectareFactor);
            hectareInfoView = (TextView) findViewById(R.id.quickChecksHectareFactorInfo);

            df.applyPattern("0.0");
            hectareFactor = machineData.getHectareFactorFlt();
            // The band test uses the unrounded value while the text shows one decimal; e.g. 1.02
            // shows as "1.0" and is Normal.
            hectareFactorStr = df.format(hectareFactor);
            hectareView.setText(hectareFactorStr);

            // The Normal band runs from 0.969 to 1.031, about 3% either side of 1.0; a value
            // outside it is a fault on either side.
            if ((hectareFactor >= 0.969) && (hectareFactor <= 1.031)) {
                hectareInfoView.setText("Normal");
                hectareInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (hectareFactor < 0.969) {
                hectareInfoView.setText("Fault too small (min=0.97)");
                hectareInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (hectareFactor > 1.031) {
                hectareInfoView.setText("Fault too big (max=1.03)");
                hectareInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }



            // ----------------------------------------------------------
            // Belt Motor Settings.
            // ----------------------------------------------------------

            beltMotorSettingsView = (TextView) findViewById(R.id.quickChecksBeltMotorSettings);
            beltMotorSettingsInfoView = (TextView) findViewById(R.id.quickChecksBeltMotorSettingsInfo);
            // The value view always reads "status"; only the info view reflects the four valve-1
            // settings.
            beltMotorSettingsView.setText("status");

            jumpStart = machineData.getValve1JumpStart();
            speed = machineData.getValve1Speed();
            brake = machineData.getValve1Brake();
            // Only the first out-of-range setting is reported, checked in the order jump-start,
            // speed, brake, target size, and values from 9 to 91 pass every test. For example,
            // jump-start 50 with speed 95 shows "Caution Speed-Setting is high", and brake and
            // target size are never looked at.
            targetSize = machineData.getValve1TargetSize();

            // Brake and target size settings are inverted, so the words are reversed.
            if (jumpStart <= 8) {
                beltMotorSettingsInfoView.setText("Caution Jump-Start is low");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (jumpStart >= 92) {
                beltMotorSettingsInfoView.setText("Caution Jump-Start is high");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (speed <= 8) {
                beltMotorSettingsInfoView.setText("Caution Speed-Setting is low");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (speed >= 92) {
                beltMotorSettingsInfoView.setText("Caution Speed-Setting is high");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (brake <= 8) {
                beltMotorSettingsInfoView.setText("Caution Snap-to-Rate is high");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (brake >= 92) {
                beltMotorSettingsInfoView.setText("Caution Snap-to-Rate is low");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (targetSize <= 8) {
                beltMotorSettingsInfoView.setText("Caution Fine-Adjust is high");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (targetSize >= 92) {
                beltMotorSettingsInfoView.setText("Caution Fine-Adjust is low");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else {
                beltMotorSettingsInfoView.setText("Normal");
                beltMotorSettingsInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }



            // ----------------------------------------------------------
            // Power Supply.
            // ----------------------------------------------------------

            powerView = (TextView) findViewById(R.id.quickChecksPowerSupply);
            powerInfoView = (TextView) findViewById(R.id.quickChecksPowerSupplyInfo);

            df.applyPattern("0.0");
            systemVoltage = systemData.getSystemVoltage();
            systemVoltageStr = df.format(systemVoltage);
            powerView.setText(systemVoltageStr + " volts");

            // System voltage is shown with one decimal; 8.0 to 15.0 volts is Normal, and anything
            // lower or higher is a caution.
            if ((systemVoltage >= 8.0) && (systemVoltage <= 15.0)) {
                powerInfoView.setText("Normal");
                powerInfoView.setTextColor(ContextCompat.getColor(this, R.color.greenDeep));
            }
            else if (systemVoltage < 8.0) {
                powerInfoView.setText("Caution too low");
                powerInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }
            else if (systemVoltage > 15.0) {
                powerInfoView.setText("Caution too high");
                powerInfoView.setTextColor(ContextCompat.getColor(this, R.color.redDeep));
            }

        });
    }

}
