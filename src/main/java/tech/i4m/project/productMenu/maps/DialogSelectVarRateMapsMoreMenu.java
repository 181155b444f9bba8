/*
 * More-options dialog for the variable rate selection screen. It offers three choices: edit maps,
 * download maps through a warning dialog, or cancel. Edit stores the variable rate type before
 * opening its edit screen and returns result 1.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.utils.EditMapFileUtils;

public class DialogSelectVarRateMapsMoreMenu extends BaseActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.DialogActivityTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_select_var_rate_maps_more_menu);
            initInputs();
        }

        private void initInputs() {

            findViewById(R.id.editMapsBtn).setOnClickListener(v->{
                // The map type is set to variable rate before the variable-rate edit screen starts.
                EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.VARIABLE_RATE_MAP);
                final Intent intent = new Intent(getApplicationContext(),
                        EditVariableRateMapsActivity.class);
                startActivity(intent);
                // 1 equals the KILL_ACTIVITY value used by the edit screens. It matters only if
                // this dialog's opener launched it for a result and checks that code.
                setResult(1);
                finish();
            });

            findViewById(R.id.downloadMapsBtn).setOnClickListener(v->{

                // Download goes through a warning dialog first and sets no result code, unlike
                // edit.
                final Intent intent = new Intent(getApplicationContext(),
                        DialogGetMapsWarning.class);
                startActivity(intent);
                finish();
            });

            findViewById(R.id.cancelBtn).setOnClickListener(v->{
                finish();
                this.overridePendingTransition(0,0);
            });

        }

    }
