package com.brisaria.compressmessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SendReportReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Called once per sent part, because the sender registers it for every part.
		if (getResultCode() == Activity.RESULT_OK) {
			Toast.makeText(context, "پیام ارسال شد", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "ارسال پیام انجام نشد", Toast.LENGTH_LONG).show();
		}
	}

}
