/*
 * Holder for one SOS contact of a user: the owning user's id, a description used as its label, and
 * the phone number kept as a string.
 */
package com.calrabex.hiv.model;

public class SosContact {

	private int id;
	/**
	 * Id of the user who owns this contact.
	 */
	private int userId;
	private String description;
	private String number;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}

}
