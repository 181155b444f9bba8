/*
 * Lists the map files to edit, one row each with a coverage icon and an Edit button, with names
 * taken from EditMapFileUtils. Tapping a row stores its index as the file to edit and marks the
 * row active, while the row's Edit button opens the recording-file edit dialog. The page button
 * scrolls the list, and once the end is reached it shows a scroll-page dialog once per visit. The
 * more and help dialogs are launched for a result so that a KILL_ACTIVITY code closes this screen.
 * The list is rebuilt on each resume after the first.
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

public class EditManualRateMapsActivity extends BaseActivity implements
        ListView2Adapter.customBtnListener {


private static final boolean logging=false;
    private ListView2Adapter adapter;
    /**
     * Static, so it is shared by all instances. It is reset on create and on each resume, so the
     * end-of-list dialog appears at most once until this screen resumes again.
     */
    private static boolean scrollDialogFlag;
    /**
     * False until the first onResume, which lets that first resume skip reloading the list that
     * onCreate has just built.
     */
    private static boolean activityIsResuming;
    /**
     * Result code that a dialog returns to make this screen close. Its value 1 is the same code
     * the select-menu dialogs set.
     */
    public static final int KILL_ACTIVITY = 1;

    private ActivityResultLauncher<Intent> myActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_manual_rate_maps);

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
        // The first resume follows onCreate, which has already loaded the list. Later resumes,
        // such as returning from a dialog, reload it so the rows match the current file names.
        if(activityIsResuming){
            loadListView();
        } else {
            activityIsResuming = true;
        }
    }

    @Override
    public void onClickEditBtn(final int position) {
        final Intent intent = new Intent(getApplicationContext(),
                DialogEditManRateRecordingFile.class);
        startActivity(intent);
    }

    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(v-> {
            final ListView mapsListView = findViewById(R.id.coverMapsListView);
            // The end counts as reached when the last row is visible and its bottom fits within
            // the list's height, or when no rows are laid out. With an empty adapter both sides
            // are -1, so the dialog opens rather than scrolling.
            if (mapsListView.getLastVisiblePosition() == (mapsListView.getAdapter().getCount() - 1) &&
                    (mapsListView.getChildCount() == 0 ||
                    (mapsListView.getChildAt(mapsListView.getChildCount() - 1)).getBottom() <= mapsListView.getHeight())) {
                // The flag blocks repeat presses from stacking dialogs. onResume clears it after
                // the dialog closes.
                if (scrollDialogFlag == false) {
                    scrollDialogFlag=true;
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
                    DialogEditManRateMapsMoreMenu.class);
            // Launched for a result so that KILL_ACTIVITY from the dialog closes this screen.
            myActivityResultLauncher.launch(intent);
        });

        findViewById(R.id.helpBtn).setOnClickListener(v->{
            final Intent intent = new Intent(getApplicationContext(),
                    DialogEditManRateMapsHelp.class);
            myActivityResultLauncher.launch(intent);
        });

        final View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v->{
            this.finish();
        });

    }

    /**
     * Any exception while building the list is caught and dropped, which leaves the list as it
     * was.
     */
    private void loadListView() {
        try{
            // Four lists kept in parallel, one entry per file at the same index, as
            // ListView2Adapter takes them.
            List<String> listOfRecFileNames = new ArrayList<String>();
            List<String> listOfTextForContainer2 = new ArrayList<String>();
            List<Integer> listOfImage1 = new ArrayList<Integer>();
            List<Integer> listOfImage2 = new ArrayList<Integer>();

            String[] displayNames = EditMapFileUtils.getDisplayFileNames(this);
            for (int i = 0; i < displayNames.length; i++) {
                listOfRecFileNames.add(displayNames[i]);
                listOfTextForContainer2.add("Edit");
                listOfImage1.add(R.drawable.resized_coverage);
                listOfImage2.add(R.drawable.resized_edit);
            }

            adapter = new ListView2Adapter(this, listOfRecFileNames, listOfTextForContainer2, listOfImage1, listOfImage2);
            // Starts at position -1, which matches no row index, with row highlighting off.
            adapter.setActivePosition(-1);
            adapter.setHighlightActiveRow(false);
            final ListView recFilesListView = findViewById(R.id.coverMapsListView);
            recFilesListView.setAdapter(adapter);

            // A new adapter is made on every load, so the button listener is attached again each
            // time.
            adapter.setCustomBtnListener(this);

            recFilesListView.setOnItemClickListener((adapterView, view, i, l) -> {
                    setMapFileEditPointer(i);
            });
        }catch(Exception e) {
        }
    }

    private void setMapFileEditPointer(final int index) {
        try {
            // The index is stored first, then the row is marked active and the list redrawn. An
            // exception stops the remaining steps without notice.
            EditMapFileUtils.setIndexOfFileToEdit(this, index);
            adapter.setActivePosition(index);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
