package tech.i4m.project.productMenu.maps;

import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
    Dialog used to notify export file does not exist
 */

public class DialogExportFileDoesNotExist extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        // The theme is set before super.onCreate, giving the dialog appearance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_file_does_not_exist);

        // OK only closes the notice, with no exit animation.
        findViewById(R.id.okBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

}
