/*
 * Builds and parses "HH:mm"-style strings from 24-hour Calendar fields. make zero-pads both parts.
 * getValues splits on ":" and parses hours then minutes.
 */
package com.calrabex.hiv.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	
	public static final String TIMEFORMAT = "hh:mm";
	
	public static boolean isValid(String time) {
		return true;
	}
	
	public static String make(int hours, int minutes) {
		// For example, make(9, 5) gives "09:05".
		return "".concat(hours<10? "0" : "").concat(String.valueOf(hours))
				.concat(":").concat(minutes<10? "0" : "").concat(String.valueOf(minutes));
	}
	
	public static String make(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return make(c);
	}
	
	public static String make(Calendar calendar) {
		// HOUR_OF_DAY gives 0–23, so 3 PM becomes "15:..".
		return make(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}
	
	public static String now() {
		Calendar c = Calendar.getInstance();
		return make(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
	
	public static int getHours(String time) {
		// isValid returns true for every input, so parsing always runs, and malformed text throws
		// NumberFormatException or ArrayIndexOutOfBoundsException.
		if (TimeUtils.isValid(time) == false) return 0;
		return getValues(time)[0];
	}
	
	public static int getMinutes(String time) {
		if (TimeUtils.isValid(time) == false) return 0;
		return getValues(time)[1];
	}
	
	public static int[] getValues(String time) {
	    String[] strTime = StringUtils.split(time, ":");
	    // Only indices 0 (hours) and 1 (minutes) are filled, and index 2 stays 0.
	    int[] numTime = new int[3];
	    
	    numTime[0] = Integer.parseInt(strTime[0]);
	    numTime[1] = Integer.parseInt(strTime[1]);
	    
	    return numTime;
	}
	
	public static Calendar getCalendar(String time) {
		Calendar calendar = Calendar.getInstance();
		// The date fields stay at today because only the hour and minute are set.
		if (TimeUtils.isValid(time) == true) {
			int[] numTime = TimeUtils.getValues(time);
			calendar.set(Calendar.HOUR_OF_DAY, numTime[0]);
			calendar.set(Calendar.MINUTE, numTime[1]);
		}
		return calendar;
	}

}
