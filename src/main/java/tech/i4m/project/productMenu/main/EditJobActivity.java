/*
 * Shows the edit-job menu. Three buttons each open one editor: products, rates, or deletion of the
 * current job's coverage. Each of these buttons closes the menu after starting its editor. The
 * help button opens the help dialog on top and leaves the menu in place. The back button closes
 * the menu without animation.
 */
package tech.i4m.project.productMenu.main;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.productMenu.editProduct.DialogEditProduct;
import tech.i4m.project.productMenu.maps.DialogEditMapsDeleteCoverageCurrentJob;
import tech.i4m.project.productMenu.setRates.DialogSetRates;

/**
    Displays edit job menu.
    User is directed to edit products, edit rates or edit maps.
*/

public class EditJobActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_job);

        findViewById(R.id.editProductBtnInfo).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogEditProduct.class);
            startActivity(intent);
            // Finishing here removes the menu from the back stack, so leaving the product editor
            // goes to the screen below the menu.
            finish();
        });

        findViewById(R.id.rateBtnInfo).setOnClickListener(view -> {

            Intent intent = new Intent(getApplicationContext(), DialogSetRates.class);
            startActivity(intent);
            // The rates editor replaces the menu in the same way as the product editor.
            finish();
        });

        findViewById(R.id.editMapsBtnInfo).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogEditMapsDeleteCoverageCurrentJob.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.helpBtn).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DialogEditJobHelp.class);
            // No finish() follows here, so closing help returns to this menu.
            startActivity(intent);

        });

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }

}
