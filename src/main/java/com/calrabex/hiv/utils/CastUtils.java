/*
 * Converts between booleans and 0/1 integers. Any nonzero int maps to true.
 */
package com.calrabex.hiv.utils;

public class CastUtils {

	public static int getInt(boolean b) {
		return b ? 1 : 0;
	}
	
	public static Integer getInteger(boolean b) {
		return new Integer(b ? 1 : 0);
	}

	public static Boolean getBoolean(int i) {
		return i == 0 ? new Boolean(false) : new Boolean(true);
	}

	public static Boolean getBoolean(Integer i) {
		// A null Integer throws NullPointerException here.
		return i.equals(new Integer(0)) ? new Boolean(false) : new Boolean(true);
	}
	
	public static boolean getBool(int i) {
		return i != 0;
	}

}
