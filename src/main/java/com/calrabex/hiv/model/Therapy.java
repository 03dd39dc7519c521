/*
 * Holder that links a therapy id to the id of the user it belongs to.
 */
package com.calrabex.hiv.model;

public class Therapy {

	private int id;
	private int userId;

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

}
