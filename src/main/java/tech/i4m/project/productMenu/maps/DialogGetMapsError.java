/*
 * Shows the error text passed in the "message" extra, and closes without a transition animation
 * when OK is pressed.
 */
package tech.i4m.project.productMenu.maps;

import android.os.Bundle;
import android.widget.TextView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogGetMapsError extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_maps_error);

        //get value of intent - "message"
        Bundle extras = getIntent().getExtras();
        // Without extras, the text from the layout is left as it is.
        if (extras != null){
            String errorText = extras.getString("message");

            //update the layout with the value
            TextView tv = findViewById(R.id.errorText);
            tv.setText(errorText);
        }

        // OK Button
        findViewById(R.id.okBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });
    }
}
