/*
 * Lists the variable rate map files to edit, one row each with a map icon and an Edit button, with
 * names taken from EditMapFileUtils. Tapping a row stores its index as the map to edit and marks
 * it active, while a row's Edit button opens the recording-file edit dialog. The page button
 * scrolls the list, and at the end it shows a scroll-page dialog once per visit. The more and help
 * dialogs are launched for a result so that KILL_ACTIVITY closes this screen. The list is rebuilt
 * on every resume except the first.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.ListView2Adapter;

public class EditVariableRateMapsActivity extends BaseActivity  implements ListView2Adapter.customBtnListener{




    private ListView2Adapter adapter;
    /**
     * Per instance here. It is reset on create and on each resume, so the end-of-list dialog shows
     * at most once until this screen resumes.
     */
    private boolean scrollDialogFlag;
    /**
     * Static flag, false until the first onResume. It lets that resume skip reloading the list
     * onCreate just built.
     */
    private static boolean activityIsResuming;
    /**
     * Result code a dialog returns to make this screen close. Its value 1 is the same code the
     * select-menu dialogs set.
     */
    public static final int KILL_ACTIVITY = 1;

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_variable_rate_maps);

        scrollDialogFlag=false;


        activityIsResuming = false;

        loadListView();

        initInputs();

        // Finishes this activity when a launched dialog returns KILL_ACTIVITY.
        myActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == KILL_ACTIVITY) {
                        finish();
                        overridePendingTransition(0,0);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollDialogFlag=false;
        // The first resume follows onCreate's load. Later resumes, such as returning from a
        // dialog, reload the list so the rows match the current file names.
        if(activityIsResuming){
            loadListView();
        } else {
            activityIsResuming = true;
        }
    }

    @Override
    public void onClickEditBtn(final int position) {
        final Intent intent = new Intent(getApplicationContext(),
                DialogEditVarRateRecordingFile.class);
        startActivity(intent);
    }

    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(v-> {
            final ListView mapsListView = findViewById(R.id.variableRateMapsListView);
            // The end counts as reached when the last row is visible and its bottom fits inside
            // the list, or when no rows are laid out. For an empty list both sides are -1, so the
            // dialog opens.
            if (mapsListView.getLastVisiblePosition() == (mapsListView.getAdapter().getCount() - 1) &&
                    (mapsListView.getChildCount() == 0 ||
                    (mapsListView.getChildAt(mapsListView.getChildCount() - 1)).getBottom() <= mapsListView.getHeight())) {
                if (scrollDialogFlag == false) {
                    scrollDialogFlag = true;
                    final Intent intent = new Intent(getApplicationContext(),
                            DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                // Not yet at the end, so scroll forward by two positions.
                mapsListView.smoothScrollByOffset(2);
            }
        });

        findViewById(R.id.moreBtn).setOnClickListener(v->{
            final Intent intent = new Intent(getApplicationContext(),
                    DialogEditVarRateMapsMoreMenu.class);
            // Launched for a result so that KILL_ACTIVITY from the dialog closes this screen.
            myActivityResultLauncher.launch(intent);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v->{
            final Intent intent = new Intent(getApplicationContext(),
                    DialogEditVarRateMapsHelp.class);
            myActivityResultLauncher.launch(intent);
        });


        final View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v->
                this.finish()
        );

    }

    private void loadListView() {
        // Any exception while building the list is caught and dropped, which leaves the list as it
        // was.
        try{
            // Four parallel lists, one entry per map file at the same index, in the form
            // ListView2Adapter takes.
            List<String> listOfVarRateMapNames = new ArrayList<String>();
            List<String> listOfTextForContainer2 = new ArrayList<String>();
            List<Integer> listOfImage1 = new ArrayList<Integer>();
            List<Integer> listOfImage2 = new ArrayList<Integer>();

            String[] displayFileNames = EditMapFileUtils.getDisplayFileNames(this);
            for (int i = 0; i < displayFileNames.length; i++) {
                listOfVarRateMapNames.add(displayFileNames[i]);
                listOfImage1.add(R.drawable.resized_map2);
                listOfTextForContainer2.add("Edit");
                listOfImage2.add(R.drawable.resized_edit);
            }

            adapter = new ListView2Adapter(this, listOfVarRateMapNames, listOfTextForContainer2, listOfImage1, listOfImage2);
            // Starts at position -1, which matches no row, with highlighting off.
            adapter.setActivePosition(-1);
            adapter.setHighlightActiveRow(false);
            final ListView mapsListView = findViewById(R.id.variableRateMapsListView);
            mapsListView.setAdapter(adapter);

            // The adapter is new on every load, so the listener is attached again each time.
            adapter.setCustomBtnListener(this);

            mapsListView.setOnItemClickListener((adapterView, view, i, l) -> {
                final int indexOfMapToEdit =i;
                // The index is stored before the row is marked active and the list redrawn. An
                // exception here falls to the outer catch.
                EditMapFileUtils.setIndexOfFileToEdit(this, indexOfMapToEdit);
                adapter.setActivePosition(indexOfMapToEdit);
                adapter.notifyDataSetChanged();
            });
        }catch(Exception e) {
        }
    }
}
