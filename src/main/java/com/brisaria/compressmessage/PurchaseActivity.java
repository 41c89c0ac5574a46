package com.brisaria.compressmessage;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import billing.InAppBilling;

/**
 * Buys the donation through the store's in-app billing. A bought donation stores "donate", which
 * the main activity reads on resume.
 */
public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (InAppBilling.purchase("donate")) {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.edit().putBoolean("donate", true).commit();
			Toast.makeText(getApplicationContext(), "از حمایت شما سپاسگزاریم", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "پرداخت انجام نشد", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
