package com.calrabex.hiv.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * Bitmap drawable tinted opaque orange-yellow when pressed or focused, gray otherwise.
 */
public class StateBitmapDrawable extends BitmapDrawable

{

    public StateBitmapDrawable() {
        super();
    }

    public StateBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public StateBitmapDrawable(InputStream is) {
        super(is);
    }

    public StateBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public StateBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public StateBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public StateBitmapDrawable(Resources res) {
        super(res);
    }

    public StateBitmapDrawable(String filepath) {
        super(filepath);
    }


    @Override
    protected boolean onStateChange(int[] states) {
        // A pressed or focused state anywhere in the array gives the tint, and any other state the
        // gray. An empty array leaves the filter unchanged. SRC_ATOP keeps the bitmap's alpha and
        // replaces its colour.
        for (int state : states) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                super.setColorFilter(Color.argb(255, 255, 195, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            } else {
                super.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return super.onStateChange(states);
    }

    @Override

    public boolean isStateful() {

        // Without true here the view would never deliver state changes, and onStateChange would
        // not run.
        return true;

    }

}
