/*
 * Holder for a security question: its id, its text and an integer language code.
 */
package com.calrabex.hiv.model;

public class SecurityQuestion {

	private int id;
	private String text;
	private int language;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getLanguage() {
		return language;
	}
	public void setLanguage(int language) {
		this.language = language;
	}

	/**
	 * The question's text: spinners show it.
	 */
	public String toString() {
		// Returns null while no text has been set.
		return text;
	}

}
