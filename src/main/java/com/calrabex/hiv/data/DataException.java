/*
 * Checked data-layer exception holding one of the ERROR_ codes, which getErrorCode reads back,
 * plus an optional message.
 */
package com.calrabex.hiv.data;

public class DataException extends Exception {
	private static final long serialVersionUID = -7588050565615579662L;

	public static final int ERROR_OPENING = 1;
	public static final int ERROR_SAVING = 2;
	public static final int ERROR_LOADING = 3;
	public static final int ERROR_DELETING = 4;
	public static final int ERROR_GENERIC = 5;
	public static final int ERROR_SQL = 6;
	public static final int ERROR_INITIALIZING = 7;

	/**
	 * Both constructors overwrite this default of 0; the one-argument form leaves the message
	 * null.
	 */
	private int mDataErrorCode = 0;

	public DataException(int dataErrorCode) {
		this.mDataErrorCode = dataErrorCode;
	}

	public DataException(int dataErrorCode, String description) {
		super(description);

		this.mDataErrorCode = dataErrorCode;
	}

	public int getErrorCode() {
		return mDataErrorCode;
	}
}
