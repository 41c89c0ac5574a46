/*
 * Shows a long toast with a fixed message each time the delivery broadcast that the compose screen
 * attaches to every sent part arrives.
 */
package com.brisaria.compressmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DeliveryReportReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "پیام با موفقیت به دست مخاطب رسید", Toast.LENGTH_LONG).show();		
	}

}
