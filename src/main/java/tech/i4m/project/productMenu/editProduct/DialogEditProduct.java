/*
 * Offers a choice between editing the current product and selecting a different one, opening the
 * matching dialog and finishing itself, so going back from that dialog does not return here.
 * Cancel simply closes the dialog without an animation.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Intent;
import android.os.Bundle;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class DialogEditProduct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_product);

		// edit this product button
		findViewById(R.id.editThisProductBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogEditThisProduct.class);
			startActivity(intent);
			// Calling finish after startActivity removes this dialog from the back stack.
			finish();
		});

		// different product button
		findViewById(R.id.differentProductBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogSelectProduct.class);
			startActivity(intent);
			finish();
		});

		// cancel button
		findViewById(R.id.cancelBtn).setOnClickListener(v -> {
			finish();
			overridePendingTransition(0, 0);
		});

	}

}
