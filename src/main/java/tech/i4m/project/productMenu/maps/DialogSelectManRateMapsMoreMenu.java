/*
 * More-options dialog for the manual rate selection screen. Its edit button marks manual rate as
 * the map type, opens the manual rate edit screen and closes itself. Cancel closes it with no
 * animation.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.utils.EditMapFileUtils;

public class DialogSelectManRateMapsMoreMenu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_man_rate_maps_more_menu);
        initInputs();
    }

    private void initInputs() {

        findViewById(R.id.editMapsBtn).setOnClickListener(v->{
            // The map type is set to manual rate before the edit screen starts, and that screen
            // reads it.
            EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.MANUAL_RATE_MAP);
            final Intent intent = new Intent(getApplicationContext(),
                    EditManualRateMapsActivity.class);
            startActivity(intent);
            // 1 equals the KILL_ACTIVITY value of the edit screens. It only takes effect if the
            // screen that opened this dialog launched it for a result and checks that code.
            setResult(1);
            finish();
        });

        findViewById(R.id.cancelBtn).setOnClickListener(v->{
            finish();
            this.overridePendingTransition(0,0);
        });

    }

}
