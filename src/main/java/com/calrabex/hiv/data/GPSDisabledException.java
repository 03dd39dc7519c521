/*
 * Checked exception with no fields or message beyond its type.
 */
package com.calrabex.hiv.data;

public class GPSDisabledException extends Exception {
	private static final long serialVersionUID = -3135970670050310789L;	
}
