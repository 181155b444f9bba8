/*
 * Shows a help screen as a dialog. The text sits in a scroll view that two arrow buttons move up
 * or down by 200 pixels per tap. A back button closes the screen without a transition animation.
 */
package tech.i4m.project.productMenu.main;

import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
    Displays Edit Job help information.
*/
public class DialogEditJobHelp  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // called when the activity is first created
        setTheme(R.style.DialogActivityTheme);
        // The dialog theme is set before super.onCreate and setContentView so that the window and
        // layout are built with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_job_help);

        final ScrollView scrollView = findViewById(R.id.editJobHelpScrollView);

        findViewById(R.id.scrollViewArrowUp).setOnClickListener(view -> scrollView.smoothScrollBy(0,-200));

        findViewById(R.id.scrollViewArrowDown).setOnClickListener(view -> scrollView.smoothScrollBy(0,200));

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            // Passing 0 and 0 turns off the closing animation, so the dialog disappears at once.
            overridePendingTransition(0, 0);
        });

    }

}
