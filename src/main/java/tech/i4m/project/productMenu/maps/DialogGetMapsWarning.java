/*
 * Confirms a map download. Download checks that a username and a password are stored on the
 * tablet. If both are there, it opens DialogGetMapsDownloading; otherwise it opens
 * DialogGetMapsErrorUserDetails, which names the first value that is missing.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.utils.PersistenceManager;

public class DialogGetMapsWarning extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_maps_warning);

        // Download Button - check username and password are set before starting download
        findViewById(R.id.downloadBtn).setOnClickListener(v -> {
            String usernameStr = PersistenceManager.getUsername(this);
            String passwordStr = PersistenceManager.getPassword(this);
            // The username is checked first, so when both are empty only "No username found on
            // tablet" is shown.
            if (usernameStr.isEmpty()){
                launchUserDetailsErrorDialogWithMessage("No username found on tablet");
            } else if(passwordStr.isEmpty()){
                launchUserDetailsErrorDialogWithMessage("No password found on tablet");
            } else {
                launchDownloadDialog();
            }
            // Finishes in all three branches, so the warning never stays under the dialog it
            // opened.
            finish();
            overridePendingTransition(0,0);
        });

        // Cancel Button
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });
    }

    private void launchUserDetailsErrorDialogWithMessage(String message){
        Intent intent = new Intent(getApplicationContext(), DialogGetMapsErrorUserDetails.class);
        intent.putExtra("message", message);
        startActivity(intent);
    }

    private void launchDownloadDialog(){
        Intent intent = new Intent(getApplicationContext(), DialogGetMapsDownloading.class);
        startActivity(intent);
    }
}
