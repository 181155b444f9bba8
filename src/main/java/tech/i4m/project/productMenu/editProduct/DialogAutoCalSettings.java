/*
 * Lets the user choose the auto-calibration sample size from five fixed kilogram values with a
 * seek bar and stores it as the autoCalSampleSizeKg preference. On create, the stored size is
 * read, the change listener is attached and the bar is moved to the stored value's index. Each
 * move updates the label and gauge picture, and the size is saved when the user lifts their
 * finger.
 */
package tech.i4m.project.productMenu.editProduct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;

public class DialogAutoCalSettings extends BaseActivity {

	private boolean logging = false;
	/**
	 * Seek bar progress is used directly as an index into this array, so progress must stay
	 * between 0 and 4.
	 */
	private final int[] calSizeArr = {250, 400, 600, 1200, 2000};
	/**
	 * 400 kg, used when no size has been stored yet.
	 */
	private final int defaultCalSize = calSizeArr[1];
	private int storedCalSampleSize;
	private SeekBar calSampleSizeSeekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.DialogActivityTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auto_cal_settings);
		initInputs();
	}

	private void initInputs() {

		// cancel button
		findViewById(R.id.cancelBtn).setOnClickListener(v -> {
			// Cancel only closes the dialog; a size saved when the bar was last released stays
			// stored.
			finish();
			overridePendingTransition(0, 0);
		});

		// help button
		findViewById(R.id.helpBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogAutoCalSettingsHelp.class);
			startActivity(intent);
		});

		// done button
		findViewById(R.id.doneBtn).setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(), DialogDone.class);
			startActivity(intent);
			finish();
		});

		// The stored size must be read before setSeekbarPosition runs. The listener is attached
		// first so that moving the bar can refresh the label.
		getPrefs();

		calSampleSizeSeekbar = findViewById(R.id.calSampleSizeSeekbar);
		initCalSampleSizeSeekbar();
		setSeekbarPosition();

	}

	void getPrefs() {
		try {
			// shared pref
			SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			// stored cal sample size
			storedCalSampleSize = prefs.getInt("autoCalSampleSizeKg", defaultCalSize);
		} catch (Exception e) {
			if (logging) Log.d("console", "exception at getPrefs", e);
		}
	}

	private void initCalSampleSizeSeekbar() {
		calSampleSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setTextCalSampleSize(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saving on release writes one value per drag instead of one per step. Positions
				// set by setSeekbarPosition do not reach this callback, so they are not saved.
				saveCalSampleSize();
			}
		});
	}

	void setSeekbarPosition() {
		try {

			for (int i = 0; i < calSizeArr.length; i++) {
				// A stored 1200 matches index 3, so the bar moves to position 3; a value not in
				// the array leaves the bar where it is.
				if (calSizeArr[i] == storedCalSampleSize) {
					calSampleSizeSeekbar.setProgress(i);
					return;
				}
			}

		} catch (Exception e) {
			if (logging) Log.d("console", "exception at setSlider", e);
		}
	}

	private void setTextCalSampleSize(int seekbarValue) {

		TextView text1TextView = findViewById(R.id.calSampleSizeText1);
		// 250, 400, 600, 1200, 2000
		int newSize = calSizeArr[seekbarValue];
		text1TextView.setText("Choose the cal sample kg  =  " + newSize + " kg");

		TextView text2TextView = findViewById(R.id.calSampleSizeText2);
		ImageView imageView = findViewById(R.id.calSampleSizeImageView);

		// Indexes 0 to 2 show the low-rate gauge and indexes 3 to 4 the high-rate one. Any other
		// progress would already have thrown at the calSizeArr lookup above.
		if (seekbarValue == 0) {
			// 250
			text2TextView.setText("OK for low rates, might be too small");
			imageView.setImageResource(R.drawable.gauge_rate_low);
		} else if (seekbarValue == 1) {
			// 400
			text2TextView.setText("Good for low rates, under 500 kg/Ha");
			imageView.setImageResource(R.drawable.gauge_rate_low);
		} else if (seekbarValue == 2) {
			// 600
			text2TextView.setText("Good for low rates, under 500 kg/Ha");
			imageView.setImageResource(R.drawable.gauge_rate_low);
		} else if (seekbarValue == 3) {
			// 1200
			text2TextView.setText("Good for high rates, above 500 kg/Ha");
			imageView.setImageResource(R.drawable.gauge_rate_high);
		} else if (seekbarValue == 4) {
			// 2000
			text2TextView.setText("Good for high rates, above 500 kg/Ha");
			imageView.setImageResource(R.drawable.gauge_rate_high);
		}

	}

	void saveCalSampleSize() {
		try {
			// 250, 400, 600, 1200, 2000
			int seekbarValue = calSampleSizeSeekbar.getProgress();
			int newSize = calSizeArr[seekbarValue];
			SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("autoCalSampleSizeKg", newSize);
			editor.apply();
		} catch (Exception e) {
			if (logging) Log.d("console", "exception at saveCalSampleSize", e);
		}
	}

}
