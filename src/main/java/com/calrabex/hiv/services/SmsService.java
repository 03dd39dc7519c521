/*
 * Contract for sending a text message, with a listener receiving a success flag.
 */
package com.calrabex.hiv.services;

public interface SmsService {
	
	public interface SmsListener {
		public void onSendComplete(boolean success);
	}
	
	public void send(String destination, String message);
	public void setListener(SmsListener listener);
}
