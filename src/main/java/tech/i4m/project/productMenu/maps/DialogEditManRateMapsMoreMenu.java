/*
 * More-options dialog for the manual rate edit screen. It either opens the map selection screen
 * and closes the edit screen behind it, or simply cancels.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogEditManRateMapsMoreMenu extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_man_rate_maps_more_menu);
        initInputs();
    }

    private void initInputs() {

        findViewById(R.id.selectMapsBtn).setOnClickListener(v->{
            final Intent intent = new Intent(getApplicationContext(),
                    SelectManualRateMapsActivity.class);
            startActivity(intent);
            // KILL_ACTIVITY tells the edit screen, which launched this dialog for a result, to
            // finish as well, so leaving selection does not land back on it.
            setResult(EditManualRateMapsActivity.KILL_ACTIVITY);
            finish();
        });


        findViewById(R.id.cancelBtn).setOnClickListener(v->{
            finish();
            this.overridePendingTransition(0,0);
        });

    }

}
