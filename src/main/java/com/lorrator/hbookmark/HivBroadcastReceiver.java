package com.lorrator.hbookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HivBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is the service class name, so the service must declare an intent
		// filter with exactly that action. The package makes the intent explicit, as a service
		// intent must be.
		Intent serviceIntent = new Intent(NotificationService.class.getName());
		serviceIntent.setPackage(context.getPackageName());
		context.startService(serviceIntent);
	}

}
