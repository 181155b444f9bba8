/*
 * Dialog-styled quick start info. "Don't show again" clears the persisted flag that MainActivity
 * checks before opening it, while Done only closes.
 */
package tech.i4m.project;

import android.os.Bundle;

import tech.i4m.project.utils.PersistenceManager;

public class DialogQuickStartInfo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quick_start_info);

        findViewById(R.id.dontShowAgainBtn).setOnClickListener(v -> {
            PersistenceManager.setFlagShowQuickStartInfo(this, false);
            finish();
        });
        findViewById(R.id.doneBtn).setOnClickListener(v -> finish());
    }
}
