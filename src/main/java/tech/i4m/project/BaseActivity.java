/*
 * Keeps every subclass activity in sticky immersive fullscreen. onCreate hides the status and
 * navigation bars, then listens for system UI visibility changes and hides them again whenever the
 * fullscreen flag has been cleared.
 */
package tech.i4m.project;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideNavBar();

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // The system clears the fullscreen flag when it shows the bars again, so reapplying
            // the flags here restores fullscreen.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideNavBar();
            }
        });
    }

    private void hideNavBar() {
        // Any exception from setting the flags is swallowed, so the activity carries on with the
        // bars left as they were.
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } catch (final Exception ignored) {
        }
    }
}
