/*
 * String keys kept as constants. AppUtils uses its own lowercase first-start key, not FIRST_START.
 */
package com.calrabex.hiv.utils;

public class Preference {

	public static final String FIRST_START = "FIRST_START";
	public static final String RECENT_STATIONS = "RECENT_STATIONS";
	public static final String USERID = "USERID";
	public static final String REQUEST_PASSWORD = "REQUEST_PASSWORD";
	public static final String WALLPAPER = "WALLPAPER";
	
}
