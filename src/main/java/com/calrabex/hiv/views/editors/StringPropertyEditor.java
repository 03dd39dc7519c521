/*
 * A two-line row shows the label and the value, and a click opens a dialog with an edit box
 * prefilled with the current value. OK stores the box's text and notifies the listener.
 * DatePropertyEditor extends this class and replaces only the click behaviour.
 */
package com.calrabex.hiv.views.editors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrator.hbookmark.R;

public class StringPropertyEditor extends PropertyEditor<String> {
    private TextView mText1;
    private TextView mText2;
    private View mView;
    private Context mContext;
    String mValue;
    String mLabel;

    public StringPropertyEditor(Context context, String key, String label, String value) {
        setKey(key);
        mContext = context;
        mValue = value;
        mLabel = label;
    }

    @Override
    public View createView() {
        // The view is built once and cached, and a label or value set earlier through the setters
        // is applied here.
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.pe_string, null);

            mText1 = (TextView)mView.findViewById(android.R.id.text1);
            mText2 = (TextView)mView.findViewById(android.R.id.text2);

            mText1.setText(mLabel);
            mText2.setText(mValue);
        }

        return mView;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
        if (mText2 != null) {
            if (mValue != null) {
                mText2.setText(mValue);
            }
            else {
                // A null value clears the text line instead of leaving old text, while getValue
                // still returns null.
                mText2.setText("");
            }
        }
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public void setLabel(String label) {
        mLabel = label;
        if (mText1 != null) {
            mText1.setText(label);

        }
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public void onClick() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(getLabel());
        final EditText editText = new EditText(mContext);
        // Cancelling leaves the value alone and the listener silent, since only the OK handler
        // writes back.
        editText.setText(getValue());
        alert.setView(editText);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming an empty box stores the empty string, not null.
                setValue(editText.getText().toString());

                if (getListener() != null) {
                    getListener().onValueChanged(StringPropertyEditor.this);
                }
            }
        });

        alert.show();
    }
}
