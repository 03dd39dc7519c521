/*
 * Shows a label beside a checkbox and toggles a Boolean on click, telling the listener after each
 * toggle. The value and label live in fields, so setters called before createView only store them,
 * and the view picks them up when it is first built.
 */
package com.calrabex.hiv.views.editors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrator.hbookmark.R;

public class BooleanPropertyEditor extends PropertyEditor<Boolean> {
    private TextView mText;
    private CheckBox mCheckbox;
    private View mView;
    private Context mContext;
    Boolean mValue;
    String mLabel;

    public BooleanPropertyEditor(Context context, String key, String label, Boolean value) {
        mContext = context;
        setKey(key);
        mValue = value;
        mLabel = label;
    }

    @Override
    public View createView() {
        // The view is inflated once and cached, and later calls return the same instance.
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.pe_boolean, null);

            mText = (TextView)mView.findViewById(R.id.text);
            mCheckbox = (CheckBox)mView.findViewById(R.id.checkbox);

            mText.setText(mLabel);
            mCheckbox.setChecked(mValue);
        }

        return mView;
    }

    @Override
    public void setValue(Boolean value) {
        mValue = value;
        if (mCheckbox != null) {
            mCheckbox.setChecked(mValue);
        }
    }

    @Override
    public Boolean getValue() {
        return mValue;
    }

    @Override
    public void setLabel(String label) {
        mLabel = label;
        if (mText != null) {
            mText.setText(label);

        }
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public void onClick() {
        // Flips the stored value, so true becomes false, and updates the checkbox if the view
        // exists before the listener hears of it.
        setValue(!getValue());
        if (getListener() != null) {
            getListener().onValueChanged(this);
        }
    }
}
