/*
 * Opens the settings screen from the compose screen's settings button and checks that each control
 * updates the sample text and the stored preference. The main activity's controller is kept so
 * tests can resume it and check that the settings take effect there. Radio order in the arrays
 * follows the index each radio stores.
 */
package com.brisaria.compressmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ActivityController<ComperessMessageActivity> main;
	FontAndColorActivity screen;
	TextView sample;

	/**
	 * Builds the settings screen from the intent the compose screen actually started, so the test
	 * also checks that the button targets FontAndColorActivity.
	 */
	void open() {
		main = Robolectric.buildActivity(ComperessMessageActivity.class).setup();
		ComposeScreenTest.click(main.get(), "تنظیمات");
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FontAndColorActivity.class.getName(), settings.getComponent().getClassName());
		screen = Robolectric.buildActivity(FontAndColorActivity.class, settings).setup().get();
		sample = screen.findViewById(R.id.txt_sample);
	}

	boolean checked(int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	Typeface font(String asset) {
		return Typeface.createFromAsset(screen.getAssets(), asset);
	}

	/**
	 * Converts an sp size to the pixel size that getTextSize returns.
	 */
	float sp(int size) {
		return size * screen.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void opensWithStoredSettingsChecked() {
		// Font 2 is BFANTEZY.TTF, colour 4 is red and counter 1 selects rd_en. The seek bar's
		// maximum is 50.
		sp.edit().putInt("font", 2).putInt("color", 4).putInt("progress", 30).putInt("counter", 1).commit();
		open();
		SeekBar bar = screen.findViewById(R.id.seekBar1);
		assertEquals(50, bar.getMax());
		assertEquals(30, bar.getProgress());
		assertEquals(sp(30), sample.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#CD2134"), sample.getCurrentTextColor());
		assertEquals(font("BFANTEZY.TTF"), sample.getTypeface());
		assertTrue(checked(R.id.radio_red));
		assertTrue(checked(R.id.Radio_BFANTEZY));
		assertTrue(checked(R.id.rd_en));
		assertFalse(checked(R.id.rd_fa));
	}

	@Test
	public void seekBarResizesTheSampleAndStoresIt() {
		open();
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(12);
		assertEquals(sp(12), sample.getTextSize(), 0.01);
		assertEquals(12, sp.getInt("progress", 0));
	}

	@Test
	public void colourRadiosRecolourAndStoreTheirIndex() {
		open();
		// Each radio's position is the index it stores, for example radio_red at 4 gives #CD2134.
		int[] radios = { R.id.radio_blue, R.id.radio_black, R.id.radio_whit, R.id.radio_green, R.id.radio_red,
				R.id.radio_silver };
		String[] colors = { "#2aaff8", "#000000", "#ffffff", "#7FE817", "#CD2134", "#e1e0e2" };
		for (int n = 5; n >= 0; n--) {
			screen.findViewById(radios[n]).performClick();
			assertEquals(Color.parseColor(colors[n]), sample.getCurrentTextColor());
			assertEquals(n, sp.getInt("color", -1));
		}
	}

	@Test
	public void fontRadiosSetTheAssetFontAndStoreTheirIndex() {
		open();
		int[] radios = { R.id.Radio_BZar, R.id.Radio_BKAMRANB, R.id.Radio_BFANTEZY, R.id.radio_BYEKAN,
				R.id.radio_BChini, R.id.radio_BLOTUS };
		String[] fonts = { "BZar.ttf", "BKAMRANB.TTF", "BFANTEZY.TTF", "BYEKAN.TTF", "B Chini.ttf", "BLOTUS.TTF" };
		for (int n = 5; n >= 0; n--) {
			screen.findViewById(radios[n]).performClick();
			assertEquals(font(fonts[n]), sample.getTypeface());
			assertEquals(n, sp.getInt("font", -1));
		}
	}

	@Test
	public void counterRadiosSetThePartSizeOfTheComposeScreen() {
		open();
		EditText message = main.get().findViewById(R.id.edt_message);
		TextView counter = main.get().findViewById(R.id.txt_counter);
		// rd_en stores 1, for a part size of 160, so 75 characters show "75/1". rd_fa stores 0,
		// for 70, and the next edit makes 76 characters, 70 + 6, shown as "6/2" without another
		// resume.
		screen.findViewById(R.id.rd_en).performClick();
		assertEquals(1, sp.getInt("counter", -1));
		main.pause().resume();
		message.setText(new String(new char[75]).replace('\0', 'x'));
		assertEquals("75/1", counter.getText().toString());
		screen.findViewById(R.id.rd_fa).performClick();
		assertEquals(0, sp.getInt("counter", -1));
		message.append("x");
		assertEquals("6/2", counter.getText().toString());
	}

	@Test
	public void chosenSettingsApplyWhenTheComposeScreenResumes() {
		open();
		screen.findViewById(R.id.radio_green).performClick();
		screen.findViewById(R.id.radio_BLOTUS).performClick();
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(40);
		// Colour, font and size chosen here reach the compose screen only once it is paused and
		// resumed.
		main.pause().resume();
		EditText message = main.get().findViewById(R.id.edt_message);
		assertEquals(Color.parseColor("#7FE817"), message.getCurrentTextColor());
		assertEquals(font("BLOTUS.TTF"), message.getTypeface());
		assertEquals(sp(40), message.getTextSize(), 0.01);
	}

	@Test
	public void toggleStoresItsState() {
		open();
		// Clicking the toggle while it shows the first label stores appon as true. Clicking the
		// view with the second label stores it as false.
		ComposeScreenTest.click(screen, "خاموش");
		assertTrue(sp.getBoolean("appon", false));
		ComposeScreenTest.click(screen, "روشن");
		assertFalse(sp.getBoolean("appon", true));
	}
}
