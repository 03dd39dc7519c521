/*
 * Checked exception raised when no password or answer is stored.
 */
package com.calrabex.hiv.security;

public class EmptySecurityDataException extends Exception {

	private static final long serialVersionUID = 4058531922278905062L;

}
