package com.lorrator.hbookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HivBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is the service class name, so the service must declare an intent
		// filter with exactly that action.
		Intent serviceIntent = new Intent(NotificationService.class.getName());
		context.startService(serviceIntent);
	}

}
