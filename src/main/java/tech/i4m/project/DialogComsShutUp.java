/*
 * Confirmation dialog that DialogComsWarning opens with result forwarding. Confirm returns
 * RESULT_OK with "shutup" true to the activity that launched the warning, which then mutes
 * warnings for five minutes.
 */
package tech.i4m.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class DialogComsShutUp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_coms_shut_up);

        final Button cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(v -> {
            // Cancel sets no result, so the caller receives RESULT_CANCELED and schedules the
            // warning again.
            finish();
            overridePendingTransition(0, 0);
        });
        final Button shutUpButton = findViewById(R.id.shutUpBtn);
        shutUpButton.setOnClickListener(v -> {
            final Intent data = new Intent();
            data.putExtra("shutup", true);
            setResult(Activity.RESULT_OK, data);
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
