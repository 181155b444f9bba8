/*
 * Lists the variable rate map files and lets the user pick which one is active, with a tick beside
 * the chosen row and an edit button on every row. onCreate records that variable rate maps are
 * being edited and stores the active work mode, then wires the buttons and fills the list.
 * loadListView builds the rows from the file names and the stored active index, and rowTapped
 * rebuilds them when a new map is chosen. Each choice is saved both as the active file and as the
 * file to edit, and a coverage dialog opens when the new map already has coverage data.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ListView2Adapter;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
 * Receives the edit-button callback because loadListView registers this activity with the adapter.
 */
public class SelectVariableRateMapsActivity extends BaseActivity implements ListView2Adapter.customBtnListener {
    private final boolean logging = false;

    private List<String> listOfVarRateMapNames;
    private List<String> listOfTextForContainer2;
    private List<Integer> listOfImage1;
    private List<Integer> listOfImage2;
    private ListView2Adapter adapter;
    /**
     * Set when the scroll-page dialog is opened, so repeated taps at the bottom open it only once;
     * onResume clears it again.
     */
    private boolean scrollDialogFlag;
    /**
     * False until the first onResume, which follows onCreate's own loadListView, so that first
     * resume skips a second load.
     */
    private boolean activityIsResuming;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_variable_rate_maps);
        EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.VARIABLE_RATE_MAP);
        WorkModeStorage.putActiveWorkMode(this, WorkMode.VARIABLE_RATE);
        scrollDialogFlag = false;
        activityIsResuming = false;

        initInputs();
        loadListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        scrollDialogFlag = false;
        // Later resumes reload the list, so it shows any change made while another activity was in
        // front.
        if (activityIsResuming){loadListView();}
        else {activityIsResuming = true;}
    }

    @Override
    public void onClickEditBtn(int position) {
        EditMapFileUtils.getIndexOfFileToEdit(this);
        Intent intent = new Intent(getApplicationContext(), DialogEditVarRateRecordingFile.class);
        startActivity(intent);
    }

    private void initInputs() {
        findViewById(R.id.pageBtn).setOnClickListener(v -> {
            ListView mapsListView = findViewById(R.id.variableRateMapsListView);
            // True only when the last row is on screen and its bottom edge fits inside the list.
            // With an empty list, both getLastVisiblePosition and getCount() - 1 are -1 and there
            // are no children, so the dialog branch runs.
            if (mapsListView.getLastVisiblePosition() == mapsListView.getAdapter().getCount() - 1 &&
                    (mapsListView.getChildCount() == 0 ||
                    mapsListView.getChildAt(mapsListView.getChildCount() - 1).getBottom() <= mapsListView.getHeight())) {
                if (scrollDialogFlag == false) {
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                // Not yet at the end, so the list scrolls forward by two positions instead.
                mapsListView.smoothScrollByOffset(2);
            }
        });

        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogSelectVarRateMapsHelp.class);
            startActivity(intent);
        });

        findViewById(R.id.downloadMapsBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogGetMapsWarning.class);
            startActivity(intent);
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Rebuilds four parallel lists where index i describes row i: name, the "Edit" label, the left
     * icon (tick if active, map otherwise) and the edit icon. A new adapter is then bound to the
     * list. Any exception is swallowed, and nothing is logged while logging is false.
     */
    private void loadListView() {
        try {
            listOfVarRateMapNames = new ArrayList<>();
            listOfTextForContainer2 = new ArrayList<>();
            listOfImage1 = new ArrayList<>();
            listOfImage2 = new ArrayList<>();

            String[] displayFileNames = VariableRateFileUtils.getDisplayFileNames(this);
            int activeIndex = VariableRateFileUtils.getActiveFileIndex(this);
            // Keeps the file to edit in step with the active file from the start, before any row
            // is tapped.
            EditMapFileUtils.setIndexOfFileToEdit(this, activeIndex);

            for (int i = 0; i < displayFileNames.length; i++) {
                listOfVarRateMapNames.add(displayFileNames[i]);
                listOfTextForContainer2.add("Edit");

                if (i == activeIndex) {
                    listOfImage1.add(R.drawable.resized_tick);
                } else {
                    listOfImage1.add(R.drawable.resized_map2);
                }

                listOfImage2.add(R.drawable.resized_edit);
            }

            adapter = new ListView2Adapter(this, listOfVarRateMapNames, listOfTextForContainer2, listOfImage1, listOfImage2);
            adapter.setActivePosition(activeIndex);

            ListView mapsListView = findViewById(R.id.variableRateMapsListView);

            mapsListView.setAdapter(adapter);
            adapter.setCustomBtnListener(this);
            mapsListView.setOnItemClickListener((parent, view, position, id) -> rowTapped(position));
            // Posted so the scroll runs after the list has laid out its new rows.
            mapsListView.post(() -> mapsListView.smoothScrollToPosition(activeIndex));
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "Exception at loadListView----" + e);
            }
        }
    }

    /**
     * Only the name and left-icon lists are cleared and refilled, because the label and edit-icon
     * lists do not depend on the selection. For example, tapping row 2 of 4 gives icons map, map,
     * tick, map.
     */
    private void rowTapped(int position) {
        try {
            listOfVarRateMapNames.clear();
            listOfImage1.clear();
            adapter.setActivePosition(position);

            // repopulate list with a (tick) image next to selected map
            String[] displayFileNames = VariableRateFileUtils.getDisplayFileNames(this);
            for (int i = 0; i < displayFileNames.length; i++) {
                listOfVarRateMapNames.add(displayFileNames[i]);

                if (i == position) {
                    listOfImage1.add(R.drawable.resized_tick);
                } else {
                    listOfImage1.add(R.drawable.resized_map2);
                }
            }

            adapter.notifyDataSetChanged();
            // Saved before the coverage lookup below, so that lookup runs with the new active
            // index already stored.
            VariableRateFileUtils.putActiveFileIndex(this, position);
            EditMapFileUtils.setIndexOfFileToEdit(this, position);

            String coverageModelFileName = VariableRateFileUtils.getActiveCoverageModelDataFileName(this);

            // Opens the coverage dialog only when a coverage data file exists under the name
            // returned for the active map.
            if (FileUtils.exists(this, coverageModelFileName)) {
                Intent intent = new Intent(getApplicationContext(), DialogFileHasCoverage.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "Exception at rowTapped----" + e);
            }
        }
    }
}
