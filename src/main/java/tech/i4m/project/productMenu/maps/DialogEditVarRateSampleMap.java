package tech.i4m.project.productMenu.maps;

import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
    Dialog used to notify user sample map cannot be edited.
 */

public class DialogEditVarRateSampleMap extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        // The theme is set before super.onCreate, giving the dialog appearance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_var_rate_sample_map);

        // OK only closes the notice; the edit dialog has already been finished.
        findViewById(R.id.okBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

    }
}
