package tech.i4m.project.machineMenu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.ListView1Adapter;

/**
 * Lets the user pick one of a fixed set of network names, sends it to the ecu and returns it to
 * the caller through the result intent.
 */
public class DialogSelectWifiName extends BaseActivity {

    //variables
    private boolean logging = false;

    //list-view
    ListView1Adapter adapter;
    List<String> listOfWifiNames;
    /**
     * Controls whether a tap on the background closes the dialog; once the list is shown that
     * listener is removed.
     */
    private boolean listViewInvisible;  //true while the list-view has not been shown yet


    //----------------------------------------------------------------------------
    //the activity gets started
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //create activity
        setTheme(R.style.DialogActivityTheme);  //used for all dialogs
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_wifi_name);

        //init
        listViewInvisible = true;

        //init the inputs
        initInputs();

        //load all data onto the listView
        loadListView();

    }

    //----------------------------------------------------------------------------
    //initiates all the inputs
    private void initInputs() {

        // Set before loadListView runs, so this background-tap-to-cancel is installed and then
        // removed again in the same onCreate.
        if (listViewInvisible) {
            //prepare the cancel-button
            findViewById(R.id.main).setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, 0);
            });
        }

        //now prepare the arrows, used to send the listview up/down
        ListView listView = findViewById(R.id.wifiNameListView);

        // Offsets are in list positions, two rows per arrow tap.
        findViewById(R.id.listViewArrowUp).setOnClickListener(v -> listView.smoothScrollByOffset(-2));
        findViewById(R.id.listViewArrowDown).setOnClickListener(v -> listView.smoothScrollByOffset(2));

    }

    //----------------------------------------------------------------------------
    //fills the listView; the item clicked on is sent back to the caller of this menu
    void loadListView()
    {
        try {

            // The list is rebuilt on every call; row indices from the click listener index into
            // this list, so the adapter must be given this same list.
            listOfWifiNames = new ArrayList<>();
            listOfWifiNames.add("MACHINE WIFI 1");
            listOfWifiNames.add("MACHINE WIFI 2");
            listOfWifiNames.add("MACHINE WIFI 3");
            listOfWifiNames.add("MACHINE WIFI 4");
            listOfWifiNames.add("MACHINE WIFI 5");
            // Index 5; the click handler returns whatever text is at the clicked row, so
            // reordering these changes what is sent.
            listOfWifiNames.add("RECOVERY MODE");

            //populates the adapter with the data
            adapter = new ListView1Adapter(this, listOfWifiNames);

            //fill in the listView
            ListView listView = findViewById(R.id.wifiNameListView);

            //show the list-view, if it is invisible
            if (listViewInvisible) {
                listViewInvisible = false;
                // Removing the background listener stops taps outside the list from cancelling
                // once the list is visible.
                findViewById(R.id.main).setOnClickListener(null);
                findViewById(R.id.wifiNameListView).setVisibility(View.VISIBLE);
            }

            listView.setAdapter(adapter);

            //listener to get the rows to be selected
            listView.setOnItemClickListener((adapterView, view, i, l) -> {

                //rowClicked is the number of the row we have clicked
                int rowClicked = i;

                //retrieve the string we clicked on
                String name = listOfWifiNames.get(rowClicked);

                //send the name to the ecu
                saveWifiName(name);

                // data is saved in the intent
                Intent data = new Intent();
                // Callers read "dataIsValid" and "stringResult"; the result is set even if the ecu
                // send failed, since saveWifiName swallows errors.
                data.putExtra("dataIsValid", true);
                data.putExtra("stringResult", name);
                setResult(RESULT_OK, data);

                //close this activity
                finish();
                overridePendingTransition(0, 0);
            });

        } catch (Exception e) {
            if (logging)
                Log.d("console", "exception at loadListView", e);
        }
    }


    //----------------------------------------------------------------------------
    //When we select a name, send the name to the ecu
    private void saveWifiName(String name)
    {
        // Any failure building or sending the command is caught so the selection still completes.
        try
        {
            //create the command string
            String commandStr = EcuCommandGenerator.cmdSetNetworkName(name);

            //send the command
            UdpClient.send(commandStr);

        } catch (Exception e) {
            if (logging)
                Log.d("console", "exception at saveWifiName", e);
        }
    }

}
