package com.calrabex.hiv.model;

/**
 * Key of a stored model: its value, its type (1 int, 2 string) and whether the store generates it.
 */
public class PrimaryKey {

	private Object key;
	private int type;
	private boolean autoincrement;

	public PrimaryKey(Object key, int type, boolean autoincrement) {
		this.key = key;
		this.type = type;
		this.autoincrement = autoincrement;
	}

}
