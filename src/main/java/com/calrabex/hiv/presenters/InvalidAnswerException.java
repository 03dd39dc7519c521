/*
 * Checked exception raised when a security answer doesn't match the stored one.
 */
package com.calrabex.hiv.presenters;

public class InvalidAnswerException extends Exception {
	private static final long serialVersionUID = -20877218605606973L;
}
