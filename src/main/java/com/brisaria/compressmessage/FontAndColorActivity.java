/*
 * Settings screen that stores the message font, text color, text size and counter mode in default
 * shared preferences, where the compose screen reads them under the same keys. onCreate styles a
 * sample text from the stored values and checks the radio buttons that match the stored indices.
 * The click handlers map the checked radio button to an index, preview it on the sample and commit
 * it. The seek bar saves the size on each change, and a toggle stores an "appon" flag.
 */
package com.brisaria.compressmessage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class FontAndColorActivity extends Activity {

	/**
	 * Same order as the compose screen's arrays; the stored "color" and "font" index selects the
	 * entry in both, so the two sets of arrays must stay aligned.
	 */
	String[] colors = { "#2aaff8", "#000000", "#ffffff", "#7FE817", "#CD2134",
			"#e1e0e2" };
	String[] fonts = { "BZar.ttf", "BKAMRANB.TTF", "BFANTEZY.TTF",
			"BYEKAN.TTF", "B Chini.ttf", "BLOTUS.TTF" };
	TextView txt_sample;
	SharedPreferences sp;
	Typeface tf;
	SeekBar seekbar;
	/**
	 * The compose screen reads this key as the message text size.
	 */
	protected static final String PROGRESS = "progress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		txt_sample = (TextView) findViewById(R.id.txt_sample);		
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		// Limits the size to 0..50; the default of 22 matches the compose screen's default.
		seekbar.setMax(50);
		seekbar.setProgress(sp.getInt(PROGRESS, 22));
		txt_sample.setTextSize(sp.getInt(PROGRESS, 22));
		txt_sample.setTextColor(Color.parseColor(colors[sp.getInt("color", 1)]));
		txt_sample.setTypeface(Typeface.createFromAsset(getAssets(),
				fonts[sp.getInt("font", 0)]));

		// Restores the radio state from the stored index; an index outside 0..5 leaves no button
		// checked.
		switch (sp.getInt("color", 1)) {
		case 0:
			RadioButton rd = (RadioButton) findViewById(R.id.radio_blue);
			rd.setChecked(true);
			break;
		case 1:
			rd = (RadioButton) findViewById(R.id.radio_black);
			rd.setChecked(true);
			break;
		case 2:
			rd = (RadioButton) findViewById(R.id.radio_whit);
			rd.setChecked(true);
			break;
		case 3:
			rd = (RadioButton) findViewById(R.id.radio_green);
			rd.setChecked(true);
			break;
		case 4:
			rd = (RadioButton) findViewById(R.id.radio_red);
			rd.setChecked(true);
			break;
		case 5:
			rd = (RadioButton) findViewById(R.id.radio_silver);
			rd.setChecked(true);
			break;

		}

		switch (sp.getInt("font", 0)) {
		case 0:
			RadioButton rd = (RadioButton) findViewById(R.id.Radio_BZar);
			rd.setChecked(true);
			break;
		case 1:
			rd = (RadioButton) findViewById(R.id.Radio_BKAMRANB);
			rd.setChecked(true);
			break;
		case 2:
			rd = (RadioButton) findViewById(R.id.Radio_BFANTEZY);
			rd.setChecked(true);
			break;
		case 3:
			rd = (RadioButton) findViewById(R.id.radio_BYEKAN);
			rd.setChecked(true);
			break;
		case 4:
			rd = (RadioButton) findViewById(R.id.radio_BChini);
			rd.setChecked(true);
			break;
		case 5:
			rd = (RadioButton) findViewById(R.id.radio_BLOTUS);
			rd.setChecked(true);
			break;
		}
		
		
		// Mode 0 makes the compose counter use 70 characters per part, and mode 1 uses 160.
		switch (sp.getInt("counter", 0)) {
		case 0:
			RadioButton rd = (RadioButton) findViewById(R.id.rd_fa);
			rd.setChecked(true);
			break;
		case 1:
			rd = (RadioButton) findViewById(R.id.rd_en);
			rd.setChecked(true);
			break;		
		}
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Saved on every progress step, not just when the drag stops.
				txt_sample.setTextSize(progress);
				sp.edit().putInt(PROGRESS, progress).commit();
			}
		});
	}

	public void onColorClick(View v) {
		// Expects the clicked view to be a direct child of its RadioGroup.
		RadioGroup rg = (RadioGroup) v.getParent();
		// If the checked id matches no case, index 0 is stored.
		int selectItem = 0;
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.radio_blue:
			selectItem = 0;
			break;
		case R.id.radio_black:
			selectItem = 1;
			break;
		case R.id.radio_whit:
			selectItem = 2;
			break;
		case R.id.radio_green:
			selectItem = 3;
			break;
		case R.id.radio_red:
			selectItem = 4;
			break;
		case R.id.radio_silver:
			selectItem = 5;
			break;
		}
		// Shows the chosen index number as a toast.
		Toast.makeText(getApplicationContext(), "" + selectItem,
				Toast.LENGTH_LONG).show();

		txt_sample.setTextColor(Color.parseColor(colors[selectItem]));
		sp.edit().putInt("color", selectItem).commit();
	}

	public void onFontClick(View v) {

		RadioGroup rg = (RadioGroup) v.getParent();
		int selectItem = 0;
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.Radio_BZar:
			selectItem = 0;
			break;
		case R.id.Radio_BKAMRANB:
			selectItem = 1;
			break;
		case R.id.Radio_BFANTEZY:
			selectItem = 2;
			break;
		case R.id.radio_BYEKAN:
			selectItem = 3;
			break;
		case R.id.radio_BChini:
			selectItem = 4;
			break;
		case R.id.radio_BLOTUS:
			selectItem = 5;
			break;

		}
		// Loads the typeface from the assets folder using the array entry at the chosen index.
		tf = Typeface.createFromAsset(getAssets(), fonts[selectItem]);
		txt_sample.setTypeface(tf);
		sp.edit().putInt("font", selectItem).commit();
	}
	
	public void onCounterClick(View v) {
		RadioGroup rg = (RadioGroup) v.getParent(); 
		// Stays 0, the 70-character mode, unless the English button is checked.
		int selectItem=0;		
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.rd_en:
			selectItem=1;
			break;
		case R.id.rd_fa:
			selectItem=0;
			break;
			
		}
		sp.edit().putInt("counter", selectItem).commit();
		
	}
	public void onToggleClick(View v) {
		
		ToggleButton tb=(ToggleButton) v;		
		// Stores the toggle's checked state; the log then reads the value back after the commit.
		sp.edit().putBoolean("appon", tb.isChecked()).commit();
		Log.d("tb:", sp.getBoolean("appon", false)+"");
	}	
	
}
