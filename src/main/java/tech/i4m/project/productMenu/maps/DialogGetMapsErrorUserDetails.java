/*
 * Shows a message about wrong or missing user details from the "message" extra. Next opens the
 * login dialog and closes this one, and Cancel only closes it; both close without a transition
 * animation.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogUserLogin;

public class DialogGetMapsErrorUserDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_maps_error_user_details);

        //get value of intent - "message"
        Bundle extras = getIntent().getExtras();
        // Without extras, the text set in the layout stays.
        if (extras != null){
            String infoText = extras.getString("message");

            //update the layout with the value
            TextView tv = findViewById(R.id.infoTextView);
            tv.setText(infoText);
        }

        // Next Button
        findViewById(R.id.nextBtn).setOnClickListener(v -> {
            // The login dialog is started before finish, so it appears as this dialog goes away.
            Intent intent = new Intent(getApplicationContext(), DialogUserLogin.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        });

        // Cancel Button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });
    }
}
