/*
 * Shows a labelled row whose second line names the chosen drug or shows a select prompt, and picks
 * a drug by launching DrugsActivity for a result. The editor cannot receive that result itself, so
 * the host activity must pass its onActivityResult calls here. The returned id and name then
 * become a new Drug, and the listener is told.
 */
package com.calrabex.hiv.views.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrabex.hiv.model.Drug;
import com.lorrator.hbookmark.DrugsActivity;
import com.lorrator.hbookmark.R;

public class DrugPropertyEditor extends PropertyEditor<Drug> {
    private TextView mText1;
    private TextView mText2;
    private View mView;
    private Activity mContext;
    Drug mValue;
    String mLabel;

    public DrugPropertyEditor(Activity context, String key, String label, Drug value) {
        mContext = context;
        setKey(key);
        mValue = value;
        mLabel = label;
    }

    @Override
    public View createView() {
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.pe_string, null);

            mText1 = (TextView)mView.findViewById(android.R.id.text1);
            mText2 = (TextView)mView.findViewById(android.R.id.text2);

            mText1.setText(mLabel);
            // Going through setValue fills the value line, so a null drug shows the select text.
            setValue(mValue);
        }

        return mView;
    }

    @Override
    public void setValue(Drug value) {
        mValue = value;
        if (mText2 != null) {
            mText2.setText(value != null ? value.getName() : mContext.getString(R.string.select));
        }
    }

    @Override
    public Drug getValue() {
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
        Intent intent = new Intent(mContext, DrugsActivity.class);
        mContext.startActivityForResult(intent, DrugsActivity.REQUEST_CODE);
    }

    /**
     * Ignores cancelled results and other request codes. A drug_id of 0 leaves the value
     * unchanged, and 0 is also what getIntExtra returns when the extra is missing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == DrugsActivity.REQUEST_CODE) {
            int drugId = intent.getIntExtra("drug_id", 0);
            if(drugId != 0) {
                // Only the id and the name are taken from the intent.
                mValue = new Drug();
                mValue.setId(drugId);
                mValue.setName(intent.getStringExtra("drug_name"));
                setValue(mValue);

                if (getListener() != null) {
                    getListener().onValueChanged(this);
                }
            }
        }
    }
}
