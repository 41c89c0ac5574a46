/*
 * Drives the compose screen through Robolectric and checks what the user sees and what gets sent.
 * Each test opens the screen through open(), acts on it with click, pick or pressBack, and then
 * checks the views, toasts, dialogs and started intents. It also checks the SMS the shadowed
 * SmsManager recorded and the rows inserted through the content resolver. The TestContacts
 * provider answers contact picks, and the shared preferences object carries settings in and
 * results out. InAppBilling's static paid flag lasts beyond a single test, so any test that sets
 * it must put it back.
 */
package com.brisaria.compressmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import billing.InAppBilling;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ComposeScreenTest.PhoneSms.class)
public class ComposeScreenTest {

	/** Stands in for the phone's SMS service, which Robolectric lacks at sdk 35. */
	@Implements(SmsManager.class)
	public static class PhoneSms extends ShadowSmsManager {
		/**
		 * Gives the shadowed SMS manager a fixed subscription id of 1 to report when the activity
		 * sends.
		 */
		@Implementation
		protected int getSubscriptionId() { return 1; }
	}

	/** Stands in for the phone's contacts: contact n is "Name n" with number "0912n". */
	public static class TestContacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A query with no selection args is the contact lookup on the picked URI, so it
			// answers the contact's _ID from the URI's last segment, for example 7 for
			// .../contacts/7.
			if (args == null) {
				MatrixCursor contact = new MatrixCursor(new String[] { Contacts._ID });
				contact.addRow(new Object[] { uri.getLastPathSegment() });
				return contact;
			}
			// Both rows share the name but carry different numbers, which lets
			// pickedContactIsAddedAndGetsTheMessage show that the first number, 09127, is the one
			// used.
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			phones.addRow(new Object[] { "Name " + args[0], "0912" + args[0] });
			phones.addRow(new Object[] { "Name " + args[0], "0935" + args[0] });
			return phones;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * This is the application's default preference store, the same one the activities read and
	 * write, so tests seed settings and read results through it.
	 */
	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ActivityController<ComperessMessageActivity> controller;
	ComperessMessageActivity activity;
	EditText number;
	EditText message;

	@Before
	public void start() {
		// Registers TestContacts under the contacts authority so the activity's queries on
		// Contacts.CONTENT_URI reach it.
		Robolectric.setupContentProvider(TestContacts.class, Contacts.CONTENT_URI.getAuthority());
		// Clears the recorded multipart send, so lastSms() returns null until this test sends
		// something; sendNeedsANumberAndRecordsTheSentRow relies on that null.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Tests that need stored settings or a share intent call open again after seeding, because
		// this first screen has already read its settings.
		open(new Intent());
	}

	void open(Intent intent) {
		// setup() runs create, start and resume. The fields are rebound to the new activity, and
		// any earlier one is left as it was.
		controller = Robolectric.buildActivity(ComperessMessageActivity.class, intent).setup();
		activity = controller.get();
		number = activity.findViewById(R.id.edt_number);
		message = activity.findViewById(R.id.edt_message);
	}

	/**
	 * findViewsWithText matches any view whose text contains the given text, ignoring case, and
	 * the first match is clicked. If nothing matches, get(0) throws. It is static so
	 * SettingsScreenTest can reuse it.
	 */
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	String counter() {
		return ((TextView) activity.findViewById(R.id.txt_counter)).getText().toString();
	}

	/**
	 * Clicks the contact button and checks that it asked to pick from Contacts. It then returns a
	 * result whose data is the contact URI ending in id. With RESULT_CANCELED the activity is
	 * expected to ignore that data.
	 */
	void pick(int resultCode, long id) {
		click(activity, "مخاطب");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Contacts.CONTENT_URI, pick.getData());
		shadowOf(activity).receiveResult(pick, resultCode,
				new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
	}

	ShadowSmsManager.TextMultipartParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/**
	 * The shadow records every insert made through the activity's resolver, so an empty list means
	 * nothing was stored as sent.
	 */
	List<InsertStatement> sentRows() {
		return shadowOf(activity.getContentResolver()).getInsertStatements();
	}

	/**
	 * Sends a full down-and-up key pair, the way a real back press arrives.
	 */
	void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void opensWithStoredSettingsAndEmptyCounter() {
		// Font 3 is BYEKAN.TTF, colour 4 is #CD2134 and progress 30 means 30sp. These are the same
		// indexes the settings radios store.
		sp.edit().putInt("font", 3).putInt("color", 4).putInt("progress", 30).commit();
		open(new Intent());
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "BYEKAN.TTF");
		assertEquals("0/1", counter());
		assertEquals(Color.parseColor("#CD2134"), message.getCurrentTextColor());
		assertEquals(Color.parseColor("#CD2134"), number.getCurrentTextColor());
		// Text size is read back in pixels, so the expected value is the sp size times
		// scaledDensity.
		assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
		assertEquals(font, message.getTypeface());
		assertEquals(font, number.getTypeface());
		assertEquals(font, ((TextView) activity.findViewById(R.id.txt_header)).getTypeface());
	}

	@Test
	public void sharedPlainTextFillsTheMessage() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "سلام");
		// Checks that the manifest routes a plain-text share to this activity. An html share then
		// leaves the message empty.
		assertEquals(ComperessMessageActivity.class.getName(),
				activity.getPackageManager().resolveActivity(share, 0).activityInfo.name);
		open(share);
		assertEquals("سلام", message.getText().toString());
		open(share.setType("text/html"));
		assertEquals("", message.getText().toString());
	}

	@Test
	public void counterCountsPartsOf70Or160() {
		// With the default part size of 70, 75 characters make 70 + 5, shown as "5/2". After
		// counter is set to 1 the size is 160, so 76 characters fit in one part, shown as "76/1".
		// The new size takes effect on the next edit without a resume.
		message.setText(new String(new char[75]).replace('\0', 'x'));
		assertEquals("5/2", counter());
		sp.edit().putInt("counter", 1).commit();
		message.append("x");
		assertEquals("76/1", counter());
	}

	@Test
	public void pickedContactIsAddedAndGetsTheMessage() {
		// A cancelled pick leaves the field empty. A successful pick of contact 7 adds "Name 7-",
		// and sending goes to that contact's first number.
		pick(Activity.RESULT_CANCELED, 7);
		assertEquals("", number.getText().toString());
		pick(Activity.RESULT_OK, 7);
		assertEquals("Name 7-", number.getText().toString());
		message.setText("hi");
		click(activity, "ارسال");
		assertEquals("09127", lastSms().getDestinationAddress());
	}

	@Test
	public void sendNeedsANumberAndRecordsTheSentRow() {
		click(activity, "ارسال");
		assertEquals("ابتدا شماره را وارد کنید", ShadowToast.getTextOfLatestToast());
		// With no number, the screen shows a toast and sends and stores nothing.
		assertNull(lastSms());
		assertTrue(sentRows().isEmpty());

		number.setText("09121234567");
		click(activity, "ارسال");
		assertEquals("09121234567", lastSms().getDestinationAddress());
		assertEquals(" ", String.join("", lastSms().getParts()));
		ContentValues row = sentRows().get(0).getContentValues();
		assertEquals(Uri.parse("content://sms"), sentRows().get(0).getUri());
		assertEquals(" ", row.getAsString("body"));
		assertEquals("09121234567", row.getAsString("address"));
		assertEquals(2, (int) row.getAsInteger("type"));
		assertTrue(row.getAsLong("date") > 0);
	}

	@Test
	public void sendGoesOnlyToPickedContactsStillInTheField() {
		pick(Activity.RESULT_OK, 1);
		pick(Activity.RESULT_OK, 2);
		assertEquals("Name 1-Name 2-", number.getText().toString());
		// Contacts removed from the field by editing are dropped. Only Name 2 stays, so there is
		// one row, addressed to 09122.
		number.setText("Name 2-");
		message.setText("hi");
		click(activity, "ارسال");
		assertEquals(1, sentRows().size());
		assertEquals("09122", sentRows().get(0).getContentValues().getAsString("address"));
		assertEquals("hi", String.join("", lastSms().getParts()));
	}

	@Test
	public void sendAndDeliveryReportsToast() throws Exception {
		number.setText("0912");
		click(activity, "ارسال");
		Context app = RuntimeEnvironment.getApplication();
		Intent sent = shadowOf(lastSms().getSentIntents().get(0)).getSavedIntent();
		// The sent intent goes out as an ordered broadcast with an initial result code, which is
		// what SendReportReceiver's getResultCode sees. Idling the main looper runs the receiver
		// before the toast is checked.
		app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("پیام ارسال شد", ShadowToast.getTextOfLatestToast());
		app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("ارسال پیام انجام نشد", ShadowToast.getTextOfLatestToast());
		// The delivery intent is fired directly and is expected to produce its own toast.
		lastSms().getDeliveryIntents().get(0).send();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("پیام با موفقیت به دست مخاطب رسید", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyPasteAndErase() {
		message.setText("متن");
		// Pasting before anything is copied leaves the text as it was. After copy and erase, paste
		// brings back the copied text.
		click(activity, "چسباندن");
		assertEquals("متن", message.getText().toString());
		click(activity, "کپی");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("متن", clipboard.getText().toString());
		assertEquals("متن مورد نظر در کلیپ بورد ذخیره شد", ShadowToast.getTextOfLatestToast());
		click(activity, "پاک");
		assertEquals("", message.getText().toString());
		assertEquals("متن موجود حذف شد", ShadowToast.getTextOfLatestToast());
		click(activity, "چسباندن");
		assertEquals("متن", message.getText().toString());
		assertEquals("متن مورد نظر چسبیده شد", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachStickerAppendsItsEmoticonAndCloses() {
		String[] emoticons = { " :)", " :-(", " ;)", " :O", " :-D", " o_O" };
		int[] images = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6 };
		for (int n = 0; n < 6; n++) {
			// The message is cleared on each round, so it should hold just that sticker's emoticon
			// and its leading space.
			message.setText("");
			click(activity, "شکلک");
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(images[n]).performClick();
			assertEquals(emoticons[n], message.getText().toString());
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void backShowsTheRateDialogUntilRated() {
		// The first back press shows the rate dialog instead of finishing. Once rate is stored as
		// true, back finishes without a second dialog, so the shown-dialog count stays at 1.
		pressBack();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(dialog.findViewById(R.id.btn_rate).isShown());
		assertTrue(dialog.findViewById(R.id.btn_cancel).isShown());
		sp.edit().putBoolean("rate", true).commit();
		pressBack();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void donationHidesTheBlinkingImageOnlyWhenPaid() {
		View donate = activity.findViewById(R.id.img_donate);
		// The donate image is animating from the start, and clicking it starts PurchaseActivity.
		assertTrue(donate.getAnimation() != null);
		donate.performClick();
		Intent purchase = shadowOf(activity).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
		// While unpaid, the purchase screen finishes right away and stores nothing.
		assertTrue(Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get().isFinishing());
		assertFalse(sp.contains("donate"));

		InAppBilling.setPaid(true);
		Robolectric.buildActivity(PurchaseActivity.class, purchase).setup();
		// The paid flag is static and outlives this test, so it is reset as soon as the paid
		// purchase has run.
		InAppBilling.setPaid(false);
		assertTrue(sp.getBoolean("donate", false));
		// Pausing and resuming makes the compose screen read the stored donate flag and hide the
		// image.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, donate.getVisibility());
	}
}
