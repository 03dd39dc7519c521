/*
 * Checked exception raised when the confirmation differs from the new password.
 */
package com.calrabex.hiv.presenters;

public class InvalidPasswordConfirmException extends Exception {
	private static final long serialVersionUID = 7760963932734846720L;
}
