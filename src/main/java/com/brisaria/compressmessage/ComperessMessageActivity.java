/*
 * Composes and sends SMS text, with the message box styled from shared preferences that the
 * settings screen writes, and a part counter that updates on each edit. Each contact picked
 * through the system picker adds a name to the number field and a name/number pair to two parallel
 * lists. Sending then goes to each listed number whose name still appears in the field, or to the
 * raw field text when no contact was picked. Each send is split into parts, sent with one send and
 * one delivery broadcast repeated for every part, and inserted into the SMS provider as a sent
 * message. Clipboard, sticker and erase buttons edit the message box, and the back key can open a
 * rating dialog.
 */
package com.brisaria.compressmessage;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.adad.Adad;

import java.util.ArrayList;

public class ComperessMessageActivity extends Activity {

	EditText edt_number;
	EditText edt_message;
	TextView txt_header;
	TextView txt_counter;
	SharedPreferences sp;
	Typeface tf;
	Dialog dialog;
	/**
	 * Value written to the provider's "type" column for each message sent here, which marks the
	 * row as a sent message.
	 */
	int TYPE_SENT_SMS = 2;
	/**
	 * Provider URI that each sent message is inserted into right after it is handed to SmsManager.
	 */
	Uri URL_ALL_SMS = Uri.parse("content://sms");

	// for keep data from setting activity
	String[] fonts = { "BZar.ttf", "BKAMRANB.TTF", "BFANTEZY.TTF",
			"BYEKAN.TTF", "B Chini.ttf", "BLOTUS.TTF" };
	/**
	 * Both this array and fonts above are indexed by the "color" and "font" preference values that
	 * the settings screen writes in the same order. Reordering one file's arrays without the other
	 * changes which entry is applied.
	 */
	String[] colors = { "#2aaff8", "#000000", "#ffffff", "#7FE817", "#CD2134",
			"#e1e0e2" };
	/**
	 * Preference keys that the settings screen writes under the same strings.
	 */
	String FONT = "font";
	String COLOR = "color";

	// contacts picked for sending
	ArrayList<String> numbers = new ArrayList<String>();
	/**
	 * Parallel to numbers, so index i of both lists belongs to the same picked contact. Entries
	 * are only ever added, so a contact picked twice appears twice.
	 */
	ArrayList<String> names = new ArrayList<String>();
	/**
	 * Scratch values filled during a contact pick and set back to null once the name has been
	 * appended.
	 */
	String name;
	String no;

	// use for counter in edittext
	int charCount = 0;
	/**
	 * Hold the last counter computation and are only read to build the counter text.
	 */
	int fullParts = 0;
	int charsInLastPart = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Preferences must be loaded before initSetting, which reads font, color, size and counter
		// mode from them.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edt_number = (EditText) findViewById(R.id.edt_number);
		edt_message = (EditText) findViewById(R.id.edt_message);
		txt_header = (TextView) findViewById(R.id.txt_header);
		txt_counter=(TextView) findViewById(R.id.txt_counter);
		// Matches what the watcher shows for an empty message: zero characters in part 1.
		txt_counter.setText("0/1");
		// Runs before any shared text is placed in the box, so the watcher is already installed
		// and the counter also reflects that text.
		initSetting();

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only a plain-text share fills the message box; any other launch starts with it empty.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleSendText(intent); // Handle text being sent
			}
		}
	}

	/**
	 * A share without EXTRA_TEXT leaves the message box unchanged.
	 */
	void handleSendText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			// Update UI to reflect text being shared
			edt_message.setText(sharedText);
		}
	}

	/**
	 * Called from onCreate and again from onResume, so choices made in the settings screen take
	 * effect when this screen returns.
	 */
	private void initSetting() {

		// Font index defaults to 0 and color index to 1 when unset; stored indices must lie in
		// 0..5 to fit the arrays.
		edt_number.setTypeface(Typeface.createFromAsset(getAssets(),
				fonts[sp.getInt(FONT, 0)]));
		edt_message.setTypeface(Typeface.createFromAsset(getAssets(),
				fonts[sp.getInt(FONT, 0)]));
		txt_header.setTypeface(Typeface.createFromAsset(getAssets(),
				fonts[sp.getInt(FONT, 0)]));

		edt_number.setTextColor(Color.parseColor(colors[sp.getInt(COLOR, 1)]));
		edt_message.setTextColor(Color.parseColor(colors[sp.getInt(COLOR, 1)]));

		// Size comes from the settings seek bar (0..50), default 22, in the scaled-pixel unit that
		// setTextSize uses.
		edt_message.setTextSize(sp.getInt("progress", 22));
		edt_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole box rather than the callback arguments, so the count always
				// covers the full text after the change.
				charCount = edt_message.getText().toString().length();
				// Counter mode 0 counts 70 characters per part and mode 1 counts 160. For example,
				// 75 characters in mode 0 gives fullParts=1 and charsInLastPart=5, shown as "5/2".
				// Exactly 70 characters shows "0/2".
				switch (sp.getInt("counter", 0)) {
				case 0:
					fullParts = (charCount / 70);
					charsInLastPart = charCount % 70;
					break;
				case 1:
					fullParts = (charCount / 160);
					charsInLastPart = charCount % 160;	
					break;
				}
				// The part number is fullParts+1, so 160 characters in mode 1 gives fullParts=1,
				// charsInLastPart=0 and shows "0/2". A stored mode other than 0 or 1 keeps the
				// previous values.
				txt_counter.setText(charsInLastPart+"/"+(fullParts+1));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void onContactClick(View v) {
		// onActivityResult does not check this request code, so any OK result reaching it is
		// treated as a contact pick.
		int REQUEST_PICK_CONTACT = 1;
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK_CONTACT);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// A cancelled pick does nothing.
		if (resultCode == RESULT_OK) {

			try {
				Uri contactData = data.getData();
				// The picked contact URI gives one row whose _ID keys the phone lookup below.
				Cursor cur = managedQuery(contactData, null, null, null, null);
				ContentResolver content_resolver = getContentResolver();

				if (cur.moveToFirst()) {

					String id = cur.getString(cur
							.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					// Reset so that a contact with no phone rows appends just "-" and adds nothing
					// to the lists.
					name = "";
					no = "";

					// Query the phone numbers of the contact and take the first one
					Cursor phoneCur = content_resolver
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);

					// The break limits this to one pass. The stored name is the phone row's
					// display name, which is also appended to the number field and later matched
					// by onSendClick.
					while (phoneCur.moveToFirst()) {
						name = phoneCur
								.getString(phoneCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						no = phoneCur
								.getString(phoneCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						names.add(name);
						numbers.add(no);
						break;
					}
					phoneCur.close();
					Log.e("Phone no & name :***: ", name + " : " + no);
					// The trailing "-" separates names. onSendClick matches each stored name with
					// contains on this text, so deleting a name here drops that contact from the
					// send.
					edt_number.append(name + "-");
					name = null;
					no = null;

				}
			} catch (IllegalArgumentException e) {
				// A failure is logged and the pick ends without the name being appended to the
				// field.
				e.printStackTrace();
				Log.e("IllegalArgumentException :: ", e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error :: ", e.toString());

			}
		}
	}

	public void onSendClick(View v) {

		String text = edt_message.getText().toString();
		String number = edt_number.getText().toString();

		// Only emptiness is checked. With picked contacts the field holds names, and the addresses
		// come from the numbers list.
		if (!(number.equals(""))) {

			SmsManager smsManager = SmsManager.getDefault();
			// Request codes 1 and 2 keep the two broadcasts distinct; FLAG_UPDATE_CURRENT reuses
			// an existing matching one.
			PendingIntent piSend = PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent(this,SendReportReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent piDelivered = PendingIntent.getBroadcast(getApplicationContext(), 2, new Intent(this,DeliveryReportReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			ArrayList<PendingIntent> sendPList = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveryPIList = new ArrayList<PendingIntent>();
			// An empty message is sent as a single space, so divideMessage returns one part and
			// the intent lists hold one entry.
			if (text.length() == 0) {
				text = " ";
			}

			ArrayList<String> parts = smsManager.divideMessage(text);
			// The intent lists match the part count, with the same intent repeated, so a 3-part
			// message gives each receiver up to three broadcasts.
			for (int i = 0; i < parts.size(); i++) {
				sendPList.add(piSend);
				deliveryPIList.add(piDelivered);
			}

			if (numbers.size() != 0) {
				// send only to picked contacts whose name is still in the number field
				for (int i = 0; i < numbers.size(); i++) {
					// Field text is re-read for each contact. A name contained in another name
					// also matches.
					String name_exist = edt_number.getText().toString();
					if (name_exist.contains(names.get(i))) {
						
						// The text is divided again here and gives the same parts as above, so the
						// intent list sizes still match.
						smsManager.sendMultipartTextMessage(numbers.get(i),
								null, smsManager.divideMessage(text),
								sendPList, deliveryPIList);
						// The provider row records the message as sent, with the same body that
						// was sent, including the single space for an empty message.
						ContentValues values = new ContentValues();
						values.put("body", text);
						values.put("address", numbers.get(i));
						values.put("type", TYPE_SENT_SMS);
						values.put("date", System.currentTimeMillis());
						getContentResolver()
								.insert(URL_ALL_SMS, values);
					}
				}
			} else {
				// With no picked contacts, the field text itself is used as the destination
				// address.
				smsManager.sendMultipartTextMessage(number, null,
						smsManager.divideMessage(text), sendPList, deliveryPIList);
				ContentValues values = new ContentValues();
				values.put("body", text);
				values.put("address", number);
				values.put("type", TYPE_SENT_SMS);
				values.put("date", System.currentTimeMillis());
				getContentResolver()
						.insert(URL_ALL_SMS, values);
			}
		} else {
			// Nothing is sent while the number field is empty.
			Toast.makeText(getApplicationContext(), "ابتدا شماره را وارد کنید",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onDonateClick(View v) {
		startActivity(new Intent(getApplicationContext(),
				PurchaseActivity.class));
	}

	public void onSettingClick(View v) {
		startActivity(new Intent(getApplicationContext(),
				FontAndColorActivity.class));
	}

	@Override
	protected void onResume() {
		// Reapplies font, color, size and counter settings each time the screen comes to the
		// front.
		initSetting();
		ImageView img_donate = (ImageView) findViewById(R.id.img_donate);
		// While the "donate" flag is unset the donate image blinks; once set, the image is hidden
		// and Adad.setDisabled(true) is called.
		if (PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("donate", false) == false) {
			Animation anim_blink = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.blink);
			img_donate.startAnimation(anim_blink);
		} else {
			img_donate.setVisibility(View.INVISIBLE);
			Adad.setDisabled(true);
		}
		super.onResume();
	}

	public void onCopyToClipboardClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The text ClipboardManager holds plain text only, so the message is copied without
		// styling.
		clipboard.setText(edt_message.getText().toString());
		Toast.makeText(getApplicationContext(), "متن مورد نظر در کلیپ بورد ذخیره شد", Toast.LENGTH_LONG).show();
	}

	public void onPasteFromClipboardClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Appends at the end of the message, not at the cursor; the toast shows whether or not
		// anything was pasted.
		if (clipboard.hasText())
			edt_message.append(clipboard.getText());
		Toast.makeText(getApplicationContext(), "متن مورد نظر چسبیده شد", Toast.LENGTH_LONG).show();

	}

	public void onEraseClick(View v) {
		edt_message.setText("");
		Toast.makeText(getApplicationContext(), "متن موجود حذف شد", Toast.LENGTH_LONG).show();
	}

	/**
	 * Stickers ;)
	 * 
	 * @param v
	 */
	public void onStickersClick(View v) {
		// The dialog field is also used by onKeyDown. The listeners read the field when clicked,
		// so they dismiss whichever dialog it refers to at that moment.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.stickers);
		dialog.show();
		ImageView img_1 = (ImageView) dialog.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) dialog.findViewById(R.id.img_2);
		ImageView img_3 = (ImageView) dialog.findViewById(R.id.img_3);
		ImageView img_4 = (ImageView) dialog.findViewById(R.id.img_4);
		ImageView img_5 = (ImageView) dialog.findViewById(R.id.img_5);
		ImageView img_6 = (ImageView) dialog.findViewById(R.id.img_6);
		img_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each sticker appends a leading space plus a text emoticon, then closes the
				// dialog.
				edt_message.append(" :)");
				dialog.dismiss();

			}
		});

		img_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edt_message.append(" :-(");
				dialog.dismiss();

			}
		});

		img_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edt_message.append(" ;)");
				dialog.dismiss();

			}
		});

		img_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edt_message.append(" :O");
				dialog.dismiss();

			}
		});

		img_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				edt_message.append(" :-D");
				dialog.dismiss();

			}
		});
		
		img_6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				edt_message.append(" o_O");
				dialog.dismiss();
				
			}
		});
	}

	/**
	 * rate dialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shown on back only until the rate flag is stored; the key is then consumed, so the
		// activity stays open behind the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && sp.getBoolean("rate", false) == false) {

			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.dialog_rate);
			Button btn_rate = (Button) dialog.findViewById(R.id.btn_rate);
			Button btn_Cancel = (Button) dialog.findViewById(R.id.btn_cancel);

			btn_rate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// commit writes the flag synchronously before the process exits below, so the
					// dialog is not shown again on later back presses.
					sp.edit().putBoolean("rate", true).commit();
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("bazaar://details?id="
									+ getPackageName()));
					// Opens a market URI built from this app's package name.
					startActivity(browserIntent);
					finish();
					// finish alone would only close this activity; System.exit ends the whole
					// process.
					System.exit(0);
				}
			});

			

			btn_Cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Leaves the rate flag unset, so the dialog appears again on the next back
					// press.
					finish();
					System.exit(0);
				}
			});
			dialog.show();
			return true;
		}
		
		// Other keys, and the back key once the rate flag is set, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
