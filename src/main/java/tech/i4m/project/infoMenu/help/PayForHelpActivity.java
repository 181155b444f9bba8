/*
 * Shows a pay-for-help screen whose back button finishes the activity, returning to whatever
 * screen lies below it in the back stack, with no other listeners set.
 */
package tech.i4m.project.infoMenu.help;

import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class PayForHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_help);
        initInputs();

    }

    private void initInputs(){

        final View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v->
                finish()
        );

    }
}
