package com.calrabex.hiv.services;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sms service backed by the platform SmsManager. A message longer than one SMS is sent in parts.
 */
public class AndroidSmsService implements SmsService {

	private SmsListener mListener;

	public AndroidSmsService(Context context) {
	}

	@Override
	public void send(String destination, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(message);
			smsManager.sendMultipartTextMessage(destination, null, parts, null, null);
		} catch (RuntimeException e) {
			if (mListener != null)
				mListener.onSendComplete(false);
			throw e;
		}
		if (mListener != null)
			mListener.onSendComplete(true);
	}

	@Override
	public void setListener(SmsListener listener) {
		mListener = listener;
	}

}
