/*
 * Help dialog for editing manual rate maps. The up and down arrows scroll its text by 200 pixels
 * per tap, and back closes the dialog with no exit animation.
 */
package tech.i4m.project.productMenu.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogEditManRateMapsHelp extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_man_rate_maps_help);



        final ScrollView scrollView=findViewById(R.id.editManualRateMapsHelpScrollView);
        findViewById(R.id.scrollViewArrowUp).setOnClickListener(v-> {
            scrollView.smoothScrollBy(0, -200);
        });
        findViewById(R.id.scrollViewArrowDown).setOnClickListener(v-> {
            scrollView.smoothScrollBy(0,200);
        });



        final View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v->{
            finish();
            overridePendingTransition(0,0);
        });
    }


}
