/*
 * Checked exception raised when a supplied system password does not match.
 */
package com.calrabex.hiv.security;

public class BadSystemPasswordException extends Exception {

	private static final long serialVersionUID = -5075166283118293779L;

}
