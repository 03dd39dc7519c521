/*
 * Swaps a plain bitmap background for a state-tinted drawable built from the same bitmap, right
 * after the XML attributes are applied.
 */
package com.calrabex.hiv.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.calrabex.hiv.drawable.StateBitmapDrawable;

/**
 * Button whose bitmap background is tinted by its state (see StateBitmapDrawable).
 */
public class StateButton extends Button {

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only a BitmapDrawable background is replaced. Any other kind of background is kept as
		// set.
		Drawable background = getBackground();
		if (background instanceof BitmapDrawable) {
			// setBackgroundDrawable puts the new drawable in place of the one inflated from XML.
			setBackgroundDrawable(new StateBitmapDrawable(getResources(), ((BitmapDrawable) background).getBitmap()));
		}
	}

}
