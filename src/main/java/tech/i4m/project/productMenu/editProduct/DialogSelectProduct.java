/*
 * Shows the ECU's product list and lets the user pick the active product. Until the first ECU
 * settings update arrives, the list stays hidden and a tap anywhere on the main view closes the
 * dialog. The first update removes that handler, shows the list and fills it with product names.
 * Tapping a row sends that row's index as the new product pointer over UDP and closes the dialog.
 */
package tech.i4m.project.productMenu.editProduct;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.project.R;
import tech.i4m.project.SettingsActivity;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.ecu.EcuProductData;
import tech.i4m.project.ecu.EcuSettingsData;
import tech.i4m.project.udp.UdpClient;
import tech.i4m.project.utils.ListView1Adapter;

public class DialogSelectProduct extends SettingsActivity {

    private boolean logging = false;
    /**
     * True until the first ECU update; it guards the one-time list load, so later updates do not
     * rebuild the list.
     */
    private boolean listViewInvisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_product);
        listViewInvisible = true;
        initInputs();
    }

    private void initInputs() {
        // Always true when called from onCreate, so the tap-to-close handler is in place while
        // waiting for data.
        if (listViewInvisible) {
            View main = findViewById(R.id.main);
            main.setOnClickListener((v) -> {
                finish();
                overridePendingTransition(0, 0);
            });
        }

        ListView listView = findViewById(R.id.productsListView);

        View arrowUp = findViewById(R.id.listViewArrowUp);
        arrowUp.setOnClickListener((v) -> {
            // The arrow buttons scroll two positions at a time; a negative offset scrolls up.
            listView.smoothScrollByOffset(-2);
        });

        View arrowDown = findViewById(R.id.listViewArrowDown);
        arrowDown.setOnClickListener((v) -> {
            listView.smoothScrollByOffset(2);
        });
    }

    List<String> listOfProductNames;
    ListView1Adapter adapter;

    void loadListView(EcuProductData ecuProductData) {
        try {
            List<EcuProduct> ecuProducts = ecuProductData.getProducts();

            listOfProductNames = new ArrayList<>();

            int numOfProducts = ecuProducts.size();
            // Names are added in getProducts order, so a row position equals the product's index
            // in that list.
            for (int i = 0; i != numOfProducts; ++i) {
                EcuProduct product = ecuProducts.get(i);
                listOfProductNames.add(product.getName());
            }

            // set up the ListView
            adapter = new ListView1Adapter(this, listOfProductNames);
            ListView listView = findViewById(R.id.productsListView);
            listView.setAdapter(adapter);

            // on item clicked handler
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                saveProduct(position);
                finish();
                overridePendingTransition(0, 0);
            });

        } catch (Exception e) {

            if (logging) Log.d("console", "exception at loadListView", e);
        }
    }

    private void saveProduct(int rowClicked) {
        try {

            boolean valid = true;

            // Rows outside the EcuProductData pointer bounds send nothing, though the dialog still
            // closes.
            valid = valid && rowClicked >= EcuProductData.getProductPointerMin()
                    && rowClicked <= EcuProductData.getProductPointerMax();

            if (valid) {
                String commandStr = EcuCommandGenerator.cmdSetProductPointer(rowClicked);
                UdpClient.send(commandStr);
            }

        } catch (Exception e) {

            if (logging) Log.d("console", "exception at saveProduct", e);
        }
    }

    @Override
    public void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData) {
        runOnUiThread(() -> {
            EcuProductData ecuProductData = ecuSettingsData.getEcuProductData();

            if (listViewInvisible) {
                listViewInvisible = false;
                View main = findViewById(R.id.main);
                // Clearing the listener stops taps on the background from closing the dialog once
                // the list is usable.
                main.setOnClickListener(null);
                ListView listView = findViewById(R.id.productsListView);
                listView.setVisibility(View.VISIBLE);
                loadListView(ecuProductData);
            }
        });
    }
}
