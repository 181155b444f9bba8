/*
 * Shows live GPS readings from each ECU update: latitude and longitude to seven decimals, speed
 * and heading to one decimal, and the fix, hardware and software strings as received. The only
 * controls are the help and back buttons, and the screen sends no commands.
 */
package tech.i4m.project.machineMenu.checks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuGpsData;
import tech.i4m.project.ecu.EcuSettingsData;

public class ChecksGpsActivity extends SettingsActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_gps);

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogChecksGpsHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    }

    @Override
        public void onEcuSettingsDataUpdated (EcuSettingsData ecuSettingsData){
            runOnUiThread(() -> {
                // One formatter starts at seven decimals for the coordinates and is switched to
                // one decimal afterwards.
                DecimalFormat formatter = new DecimalFormat("0.0000000");
                EcuGpsData ecuGpsData = ecuSettingsData.getEcuGpsData();
                double lat = ecuGpsData.getLat();
                String latStr = formatter.format(lat);
                ((TextView) findViewById(R.id.checksGpsLat)).setText(latStr);
                double lon = ecuGpsData.getLon();
                String lonStr = formatter.format(lon);
                ((TextView) findViewById(R.id.checksGpsLon)).setText(lonStr);
                formatter.applyPattern("0.0");
                double speed = ecuGpsData.getSpeedKmPerHour();
                String speedStr = formatter.format(speed);
                ((TextView) findViewById(R.id.checksGpsSpeed)).setText(speedStr);
                formatter.applyPattern("0.0");
                double heading = ecuGpsData.getHeading();
                String headingStr = formatter.format(heading);
                ((TextView) findViewById(R.id.checksGpsHeading)).setText(headingStr);
                // The fix and version strings are shown exactly as the ECU data supplies them,
                // with no formatting.
                String gpsFix = ecuGpsData.getGpsFix();
                ((TextView) findViewById(R.id.checksGpsFix)).setText(gpsFix);
                String hwStr = ecuGpsData.getHardwareVersion();
                ((TextView) findViewById(R.id.checksGpsHardwareVer)).setText(hwStr);
                String swStr = ecuGpsData.getSoftwareVersion();
                ((TextView) findViewById(R.id.checksGpsSoftwareVer)).setText(swStr);
            });
    }
}
