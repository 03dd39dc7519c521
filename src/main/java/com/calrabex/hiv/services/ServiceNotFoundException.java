/*
 * Checked exception whose message is the key of the missing service.
 */
package com.calrabex.hiv.services;

public class ServiceNotFoundException extends Exception {

	private static final long serialVersionUID = 8933208886950824136L;

	public ServiceNotFoundException(String service) {
		super(service);
	}
}
