/*
 * Millisecond durations derived from one second. A month is fixed at 28 days.
 */
package com.calrabex.hiv.utils;

public class DateTimeUtilities {
	
	public static final int ONESECOND = 1000;
	public static final int ONEMINUTE = ONESECOND * 60;
	public static final int ONEHOUR   = ONEMINUTE * 60;
	public static final int ONEDAY    = ONEHOUR   * 24;
	public static final int ONEWEEK   = ONEDAY    * 7;
	/**
	 * The long cast is needed because 86,400,000 × 28 = 2,419,200,000 exceeds the int maximum.
	 */
	public static final long ONEMONTH  = (long) ONEDAY   * 28;
	public static final long ONEYEAR   = (long) ONEDAY   * 365;

}
