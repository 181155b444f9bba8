/*
 * Dialog that asks which kind of map to edit. Each choice records the type through
 * EditMapFileUtils, opens the matching edit screen and closes itself. Cancel closes the dialog
 * without animation.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.utils.EditMapFileUtils;

public class DialogEditMapsSelectType extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_maps_select_type);



        findViewById(R.id.editVariableRateMapsBtn).setOnClickListener(v->{
            // The type is stored before the screen starts, so the choice is already in place when
            // that screen is created.
            EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.VARIABLE_RATE_MAP);
            final Intent intent = new Intent(getApplicationContext(),
                    EditVariableRateMapsActivity.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.editManualRateMapsBtn).setOnClickListener(v->{
            EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.MANUAL_RATE_MAP);
            final Intent intent = new Intent(getApplicationContext(),
                    EditManualRateMapsActivity.class);
            startActivity(intent);
            finish();
        });


        findViewById(R.id.cancelBtn).setOnClickListener(v->{
            finish();
            this.overridePendingTransition(0,0);
        });

    }
}
