/*
 * An integer amount paired with a unit string. The no-argument constructor leaves value at 0 and
 * unit at null until the setters run.
 */
package com.calrabex.hiv.model;

public class Quantity {

	private int value;
	private String unit;

	public Quantity() {
	}
	public Quantity(int value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
