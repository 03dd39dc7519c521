/*
 * Checked exception raised when a security answer or question does not match.
 */
package com.calrabex.hiv.security;

public class BadAnswerException extends Exception {
	
	private static final long serialVersionUID = 1135101055688301999L;

}
