/*
 * Puts a window into sticky immersive mode by setting system UI flags on its decor view.
 */
package tech.i4m.project.utils;

import android.view.View;

public class ViewUtils {
    public static void hideNavBar(View decorView) {
        // The LAYOUT flags let content lay out as if the bars were hidden, so it does not resize
        // when a swipe briefly reveals them. IMMERSIVE_STICKY lets the bars hide again on their
        // own.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
