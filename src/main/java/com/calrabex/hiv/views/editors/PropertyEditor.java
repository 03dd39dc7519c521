package com.calrabex.hiv.views.editors;

import android.view.View;

/**
 * Base for a labelled value editor. createView builds the row, onClick gathers a new value, and
 * the listener is told about user changes.
 */
public abstract class PropertyEditor<T> {
    private String mKey;
    /**
     * Holds a single listener. setListener replaces any earlier one, and null turns notification
     * off.
     */
    private OnValueChangedListener mListener;

    public interface OnValueChangedListener {
        public void onValueChanged(PropertyEditor<?> peditor);
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public OnValueChangedListener getListener() {
        return mListener;
    }

    public void setListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    public abstract View createView();
    public abstract void setValue(T value);
    public abstract T getValue();
    public abstract void setLabel(String title);
    public abstract String getLabel();

    /**
     * Called when the view of the property gets clicked.
     * You should provide here an UI to get the new value.
     * Once choosen, call {@link #setValue(T)} to change the view's value.
     */
    public abstract void onClick();
}
