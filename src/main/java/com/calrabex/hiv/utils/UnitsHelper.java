/*
 * Returns a new array of the four unit codes on each call.
 */
package com.calrabex.hiv.utils;

public class UnitsHelper {
	
	public static String[] getAllUnits() {
		
		String[] data =  new String[4];

		data[0] = "ML";
		data[1] = "BUSTINE";
		data[2] = "GR";
		data[3] = "COMPRESSE";

		return data;
	}
	
}
