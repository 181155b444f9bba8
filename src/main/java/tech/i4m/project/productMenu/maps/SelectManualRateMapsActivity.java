package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ListView2Adapter;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
 * Lists the manual rate maps; tapping a row makes it the active map and opens the coverage dialog
 * when that map already has coverage data.
 */
public class SelectManualRateMapsActivity extends BaseActivity implements ListView2Adapter.customBtnListener{
    private final boolean logging = false;
    private List<String> listOfRecFileNames;
    private List<String> listOfTextForContainer2;
    private List<Integer> listOfImage1;
    private List<Integer> listOfImage2;

    private ListView2Adapter adapter;
    /**
     * Stops the end-of-list dialog from reopening on each page tap; cleared again in onResume.
     */
    private boolean scrollDialogFlag = false;
    private boolean activityIsResuming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_manual_rate_maps);

        // 0 selects the manual rate type that the export dialog reads from getTypeOfMapToEdit.
        EditMapFileUtils.setTypeOfMapToEdit(this, EditMapFileUtils.MANUAL_RATE_MAP);
        WorkModeStorage.putActiveWorkMode(this, WorkMode.MANUAL_RATE);

        scrollDialogFlag = false;
        activityIsResuming = false;

        initInputs();
        loadListView();
    }

    @Override
    protected void onResume(){
        super.onResume();
        scrollDialogFlag = false;

        // onResume also runs right after onCreate, so the first call skips the reload already done
        // in onCreate.
        if(activityIsResuming){//false on first resume
            loadListView();
        } else {
            activityIsResuming = true;//prevent loading the list view twice on initialisation
        }
    }

    /**
     * Overrides {@link ListView2Adapter.customBtnListener}
     */
    @Override
    public void onClickEditBtn(int position) {
        // The tapped position is not passed on; the edit dialog uses the index stored in
        // EditMapFileUtils, which is the active row.
        Intent intent = new Intent(getApplicationContext(), DialogEditManRateRecordingFile.class);
        startActivity(intent);
    }

    private void initInputs(){
        // page button
        findViewById(R.id.pageBtn).setOnClickListener(view -> {
            ListView listView = findViewById(R.id.coverMapsListView);

            boolean visibleLastItem = (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1));
            // The last row must be fully shown, not just partly visible; with no rows there is
            // none to measure.
            boolean lastItemVisibleFlag = visibleLastItem && (listView.getChildCount() == 0
                    || listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight());

            if (lastItemVisibleFlag){
                if (!scrollDialogFlag){
                    // show "end reached" dialog
                    scrollDialogFlag = true;
                    Intent intent = new Intent(getApplicationContext(), DialogScrollPage.class);
                    startActivity(intent);
                }
            } else {
                // Moves the list down two rows per tap.
                listView.smoothScrollByOffset(2);
            }

        });

        // help button
        findViewById(R.id.helpBtn).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DialogSelectManRateMapsHelp.class);
            startActivity(intent);
        });

        // back button
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

    }

    /**
     * Builds fresh lists and a new adapter on every call; any failure leaves the old list showing.
     */
    private void loadListView(){
        try{
            // set the member variables
            listOfRecFileNames = new ArrayList<>();
            listOfTextForContainer2 = new ArrayList<>();
            listOfImage1 = new ArrayList<>();
            listOfImage2 = new ArrayList<>();

            // get file names
            String [] fileNames = ManualRateFileUtils.getDisplayFileNames(this);

            // get active file index
            int activeFileIndex = ManualRateFileUtils.getActiveFileIndex(this);

            // set the file index (used by other dialogs to determine the file to edit)
            EditMapFileUtils.setIndexOfFileToEdit(this, activeFileIndex);

            // fill list items to be displayed
            for ( int i = 0; i < fileNames.length; i++)
            {
                listOfRecFileNames.add(fileNames[i]);
                listOfTextForContainer2.add("Edit");

                // An active index outside the range marks no row with the tick.
                if(i == activeFileIndex){
                    listOfImage1.add(R.drawable.resized_tick);
                } else {
                    listOfImage1.add(R.drawable.resized_coverage);
                }
                listOfImage2.add(R.drawable.resized_edit);
            }

            // instantiate adapter
            adapter = new ListView2Adapter(
                    this,
                    listOfRecFileNames,
                    listOfTextForContainer2,
                    listOfImage1,
                    listOfImage2);

            adapter.setActivePosition(activeFileIndex);

            // attach to listview
            ListView coverMapsListView = findViewById(R.id.coverMapsListView);
            coverMapsListView.setAdapter(adapter);

            // define the edit button listener
            adapter.setCustomBtnListener(this);

            // set onclick item handler
            coverMapsListView.setOnItemClickListener((adapterView, view, position, id) -> rowTapped(position));

            // scroll to the active position - approximate
            coverMapsListView.post(() -> coverMapsListView.smoothScrollToPosition(activeFileIndex));


        } catch (Exception e){
        }
    }

    private void rowTapped(int i){
        try {
            // rebuild the names and icons, leaving the edit column as it is
            listOfRecFileNames.clear();
            listOfImage1.clear();

            // set the active position - ie. highlight that row
            adapter.setActivePosition(i);

            // get file name
            String[] fileNames = ManualRateFileUtils.getDisplayFileNames(this);

            // fill the items with new data
            for ( int j = 0; j < fileNames.length; j++)
            {
                listOfRecFileNames.add(fileNames[j]);
                // Only the tapped row gets the tick; all other rows show the coverage icon.
                if(j == i){
                    // set the icon at index j to a tick icon
                    listOfImage1.add(R.drawable.resized_tick);
                } else{
                    // set the icon at index j to coverage icon
                    listOfImage1.add(R.drawable.resized_coverage);
                }
            }

            //notify the adapter that the data set has changed
            adapter.notifyDataSetChanged();

            // put the selected row as the active manual rate map
            ManualRateFileUtils.putActiveFileIndex(this, i);

            // set the file index (used by other dialogs to determine the file to edit)
            EditMapFileUtils.setIndexOfFileToEdit(this, i);

            // check if the coverage model data file exists
            String coverageModelDataFileName = ManualRateFileUtils.getActiveCoverageModelDataFileName(this);

            // if so, ask user what to do
            if (FileUtils.exists(this, coverageModelDataFileName)) {
                // The choice to delete or keep the coverage data is left to DialogFileHasCoverage.
                Intent intent = new Intent(getApplicationContext(), DialogFileHasCoverage.class);
                startActivity(intent);
            }

        } catch (Exception ignored){
        }
    }
}
