package com.calrabex.hiv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker over the platform one, with the range, current value and choice list API that
 * the editors use.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface Formatter {
		public String toString(int value);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		setDisplayedValues(null);
		setMinValue(start);
		setMaxValue(end);
	}

	/**
	 * Values 0 to choices.length - 1, each shown as the formatter's text for it.
	 */
	public void setupForMutipleChoises(String[] choices, Formatter formatter) {
		String[] displayed = new String[choices.length];
		for (int i = 0; i < choices.length; i++)
			displayed[i] = formatter.toString(i);
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(choices.length - 1);
		setDisplayedValues(displayed);
	}

	/**
	 * A value outside the range is clamped to it.
	 */
	public void setCurrent(int current) {
		setValue(Math.max(getMinValue(), Math.min(getMaxValue(), current)));
	}

	public int getCurrent() {
		return getValue();
	}

}
