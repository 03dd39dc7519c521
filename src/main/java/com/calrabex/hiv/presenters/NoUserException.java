/*
 * Checked exception for a missing current user or an attempt to delete the current one.
 */
package com.calrabex.hiv.presenters;

public class NoUserException extends Exception {
	private static final long serialVersionUID = 3255345346825382467L;
}
