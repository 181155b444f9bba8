/*
 * Asks whether to work with manual rates or variable rate maps. Each choice opens its screen and
 * finishes this dialog so it is not left in the back stack. Cancel closes it without an animation.
 */
package tech.i4m.project.productMenu.setRates;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.productMenu.maps.SelectVariableRateMapsActivity;

public class DialogSetRates extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_rates);

        findViewById(R.id.manualRatesBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogEnterManualRates.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.variableRateMapsBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SelectVariableRateMapsActivity.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
