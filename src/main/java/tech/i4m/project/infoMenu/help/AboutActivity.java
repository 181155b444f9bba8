/*
 * Shows the about text in a scroll view that a page button advances, plus a back button that
 * closes the screen. Each page tap scrolls down 200 pixels. Once the end is visible, a tap opens
 * DialogScrollPage instead. A flag, cleared again in onResume, stops repeated taps from stacking
 * several dialogs.
 */
package tech.i4m.project.infoMenu.help;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class AboutActivity extends BaseActivity {

    private boolean scrollDialogFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        scrollDialogFlag = false;

        initInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reset the scrollDialog flag to false (in case previously changed)
        scrollDialogFlag = false;
    }

    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(view -> {
            final ScrollView scrollView = findViewById(R.id.scrollView);

            // can't scroll down further
            if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                if (!scrollDialogFlag) {

                    scrollDialogFlag = true;

                    // launch the dialog activity
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            }

            // can scroll down further
            else {
                scrollView.smoothScrollBy(0, 200);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });
    }
}
