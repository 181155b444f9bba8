/*
 * Shows a scrollable help page. The page button scrolls down in steps and, once the bottom is
 * reached, opens a DialogScrollPage screen, guarded by a flag so that only one is started per
 * visit.
 */
package tech.i4m.project.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogScrollPage;

public class WorkHelpActivity extends BaseActivity {

    /**
     * True once a DialogScrollPage has been launched; reset in onCreate and onResume.
     */
    private boolean scrollDialogFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_help);

        scrollDialogFlag = false;   // ensure only one scroll dialog, just closing an app doesn't reset activity

        initInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollDialogFlag = false;   // if back button is pressed to resume activity, flag is set false
    }

    /**
     * Define button action for controls
     */
    private void initInputs() {

        View pageBtn = findViewById(R.id.pageBtn);
        pageBtn.setOnClickListener(v -> {

            ScrollView scrollView = findViewById(R.id.scrollView);

            // At the bottom when the content's bottom edge is no lower than the view height plus
            // the scroll offset; e.g. content bottom 1200, height 800 and scrollY 400 give 1200 <=
            // 1200.
            if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {

                // Repeated taps start nothing more until onResume clears the flag.
                if (!scrollDialogFlag) {
                    scrollDialogFlag = true;
                    final Intent open = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(open);
                }
            } else {
                // Not at the end yet, so scroll down another 200 pixels with animation.
                scrollView.smoothScrollBy(0, 200);
            }
        });

        View btnBack = findViewById(R.id.backBtn);
        btnBack.setOnClickListener(v -> finish());
    }
}
