/*
 * A dialog-themed notice that the help screens open when their text is already scrolled to the
 * end. Its OK button closes it.
 */
package tech.i4m.project.infoMenu.help;

import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogScrollPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scroll_page);

        initInputs();
    }

    private void initInputs() {

        // ok button
        findViewById(R.id.okBtn).setOnClickListener(view -> {
            finish();
            // Passing zero for both animations closes the dialog with no exit transition.
            overridePendingTransition(0, 0);
        });
    }
}
