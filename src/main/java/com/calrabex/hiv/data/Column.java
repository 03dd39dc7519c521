package com.calrabex.hiv.data;

/**
 * A column that a query reads: its alias and its type code.
 */
public class Column {

	private String name;
	private int type;

	public Column(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}

}
