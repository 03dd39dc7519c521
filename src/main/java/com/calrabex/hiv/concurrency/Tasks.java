package com.calrabex.hiv.concurrency;

public class Tasks 
{
	// task ids for app features that require a NotificationCenter
	public final static int FIRST_START_WIZARD = 1;
	/**
	 * Tags must differ, or two features would share one task and its actions.
	 */
	public final static int DOSAGES_CHANGED = 2;
}
