/*
 * Shows the edit menu for the current product and routes each button to one screen. Edit info
 * starts the name, width and door height sequence. The calibration button opens the calibration
 * factor screen. Each choice closes this menu, and cancel closes it with no exit animation.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
 * Edit this product menu.
 */
public class DialogEditThisProduct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_this_product);

        findViewById(R.id.editProductInfoBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogEditProductName.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.calFactorBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogProductCalFactor.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v-> {
            finish();
            // Passing zero for both animations removes the closing transition, so the dialog
            // vanishes at once.
            overridePendingTransition(0,0);
        });
    }
}
