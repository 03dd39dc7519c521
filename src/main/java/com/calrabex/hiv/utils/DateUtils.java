/*
 * Builds, parses and compares "dd/MM/yyyy" date strings. Months are 0-based in memory, like
 * Calendar, and 1-based in text. getValues splits on "/" and subtracts 1 from the month, make adds
 * it back, and isValid guards most readers. For example, "05/03/2020" parses to {5, 2, 2020}.
 */
package com.calrabex.hiv.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	public static final String DATEFORMAT = "dd/MM/yyyy";
	
	public static boolean isValid(String date) {
		if (StringUtils.isNullOrEmpty(date)) return false;
		// Requiring exactly 10 characters with slashes at positions 2 and 5 forces two-digit day
		// and month and a four-digit year.
		if (date.length() != 10) return false;
		if (date.charAt(2) != '/' || date.charAt(5) != '/') return false;
		int[] values;
		try {
			values = DateUtils.getValues(date);
		} catch (NumberFormatException e) {
			return false;
		}
		int d = values[0];
		int m = values[1];
		int y = values[2];
		if (y <= 0 || y >= 9999) return false;
		// The month has already been shifted to 0–11. Day range is not checked against the month,
		// so "31/02/2020" passes.
		if (m < 0 || m > 11) return false;
		if (d <= 0 || d > 31) return false;
		return true;
	}
	
	public static String make(int year, int month, int day) {
		// For example, make(2020, 2, 5) gives "05/03/2020". The year is not zero-padded.
		int m = month+1;
		return "".concat(day<10? "0" : "").concat(String.valueOf(day))
				.concat("/").concat(m<10 ? "0" : "").concat(String.valueOf(m)).concat("/").concat(String.valueOf(year));
	}
	
	public static String make(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return make(c);
	}
	
	public static String make(Calendar calendar) {
		return make(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public static String now() {
		Calendar c = Calendar.getInstance();
		return DateUtils.make(c);
	}
	
	public static int[] getValues(String date) {
	    String[] strDate = StringUtils.split(date, "/");
	    int[] numDate = new int[3];
	    
	    numDate[0] = Integer.parseInt(strDate[0]);
	    // Stored 0-based to match Calendar.MONTH.
	    numDate[1] = Integer.parseInt(strDate[1])-1;
	    numDate[2] = Integer.parseInt(strDate[2]);
	    
	    return numDate;
	}
	
	public static int getYear(String date) {
		if (!isValid(date)) return 0;
		return DateUtils.getValues(date)[2];
	}
	
	public static int getMonth(String date) {
		// No isValid check here, so malformed input throws from split or parseInt.
		return DateUtils.getValues(date)[1];
	}
	
	public static int getDay(String date) {
		if (!isValid(date)) return 0;
		return DateUtils.getValues(date)[0];
	}
	
	public static boolean isGreaterThan(String date, String compare) {
		int[] d = DateUtils.getValues(date);
		int[] c = DateUtils.getValues(compare);
		
		// The weights keep fields apart: day×10 is at most 310 and month×1000 is at most 11,000.
		// 05/03/2020 gives 20,200,002,050, which is below 20,200,003,010 for 01/04/2020.
		long datepower = d[2]*10000000L + d[1]*1000 + d[0]*10;
		long comparepower = c[2]*10000000L + c[1]*1000 + c[0]*10;
		
		return datepower > comparepower;
	}
	
	public static Calendar getCalendar(String date) {
		Calendar calendar = Calendar.getInstance();
		// An invalid string leaves the calendar at the current date and time. Time-of-day fields
		// are never reset.
		if (DateUtils.isValid(date) == true) {
			int[] numDate = DateUtils.getValues(date);
			calendar.set(Calendar.DAY_OF_MONTH, numDate[0]);
			calendar.set(Calendar.MONTH, numDate[1]);
			calendar.set(Calendar.YEAR, numDate[2]);
		}
		return calendar;
	}
		
}
