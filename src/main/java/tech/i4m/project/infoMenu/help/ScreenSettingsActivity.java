/*
 * Screen settings page with two buttons. Back returns to the info menu. The other button flips the
 * display between landscape and reverse landscape, saves the choice through PersistenceManager and
 * applies it to this activity straight away.
 */
package tech.i4m.project.infoMenu.help;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.main.MenuInfoActivity;
import tech.i4m.project.utils.PersistenceManager;

public class ScreenSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_settings);

        initInputs();


    }

    private void initInputs(){

        final View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v->{
            // Back opens a new MenuInfoActivity and then finishes this screen, instead of relying
            // on the back stack to show the menu.
            final Intent intent = new Intent(getApplicationContext(),
                    MenuInfoActivity.class);
            startActivity(intent);
            this.finish();
        });

        final View updateScreenOrientationBtn = findViewById(R.id.updateScreenOrientationBtn);
        // Toggles between landscape and reverse landscape
        updateScreenOrientationBtn.setOnClickListener(v->{
            final int screenOrientation=PersistenceManager.getScreenOrientation(this);
            // Only a stored value of landscape turns into reverse landscape. Reverse landscape or
            // any other stored value turns into landscape.
            int newScreenOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if(screenOrientation== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                newScreenOrientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            // The choice is saved so it outlasts this screen, then requested here so this screen
            // rotates at once.
            PersistenceManager.putScreenOrientation(this,newScreenOrientation);
            this.setRequestedOrientation(newScreenOrientation);
        });

    }
}
