/*
 * Offers three ways to change a product's calibration factor: direct editing, the manual
 * calibration sequence or auto calibration. Each choice opens its dialog and finishes this one, so
 * going back does not return here. Cancel just closes the dialog.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogProductCalFactor extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_cal_factor);

        initInputs();
    }

    private void initInputs() {
        View editCalBtn = findViewById(R.id.editCalBtn);
        editCalBtn.setOnClickListener((v)->{
            Intent intent = new Intent(getApplicationContext(), DialogEditProductCalFactor.class);
            startActivity(intent);
            finish();
        });

        View manualCalBtn = findViewById(R.id.manualCalBtn);
        manualCalBtn.setOnClickListener((v)->{
            Intent intent = new Intent(getApplicationContext(), DialogManualCalIntro.class);
            startActivity(intent);
            finish();
        });

        View autoCalBtn = findViewById(R.id.autoCalBtn);
        autoCalBtn.setOnClickListener((v)->{
            Intent intent = new Intent(getApplicationContext(), DialogAutoCal.class);
            startActivity(intent);
            finish();
        });

        View cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener((v)->{
            finish();
            // Zero animation ids make the close instant, with no transition.
            overridePendingTransition(0,0);
        });
    }
}
