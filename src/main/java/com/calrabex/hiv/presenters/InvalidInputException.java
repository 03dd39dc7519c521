/*
 * Checked exception for missing or invalid form input, with an optional message.
 */
package com.calrabex.hiv.presenters;

public class InvalidInputException extends Exception {
	private static final long serialVersionUID = 7860799362871989864L;

	public InvalidInputException() {
		super();
	}
	
	public InvalidInputException(String message) {
		super(message);
	}
}
