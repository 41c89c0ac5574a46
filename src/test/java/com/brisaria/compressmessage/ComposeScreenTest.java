package com.brisaria.compressmessage;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComposeScreenTest {

	@Test
	public void opensWithStoredSettingsAndEmptyCounter() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("font", 3).putInt("color", 4).putInt("progress", 30).commit();
		ComperessMessageActivity activity = Robolectric.setupActivity(ComperessMessageActivity.class);
		EditText message = activity.findViewById(R.id.edt_message);
		EditText number = activity.findViewById(R.id.edt_number);
		TextView header = activity.findViewById(R.id.txt_header);
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "BYEKAN.TTF");
		assertEquals("0/1", ((TextView) activity.findViewById(R.id.txt_counter)).getText().toString());
		assertEquals(Color.parseColor("#CD2134"), message.getCurrentTextColor());
		assertEquals(Color.parseColor("#CD2134"), number.getCurrentTextColor());
		assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
		assertEquals(font, message.getTypeface());
		assertEquals(font, number.getTypeface());
		assertEquals(font, header.getTypeface());
	}
}
