/*
 * Edits a daily schedule in two steps. A list dialog picks one to three doses a day, then one time
 * picker per dose opens in turn, each started from the previous picker's callback. The picked
 * times collect in a separate Timings and replace the value, with a listener call, only after the
 * last picker is confirmed. mTimingsAdded counts the pickers opened so far and selects each
 * picker's default hour.
 */
package com.calrabex.hiv.views.editors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrabex.hiv.model.Timings;
import com.calrabex.hiv.utils.TimeUtils;
import com.lorrator.hbookmark.R;

public class TimingsPropertyEditor extends PropertyEditor<Timings> {
    private TextView mText1;
    private TextView mText2;
    private View mView;
    private Activity mContext;
    Timings mValue;
    /**
     * The timings being picked. They become the value once every time is set.
     */
    private Timings mNewValue;
    String mLabel;
    private int mTimingsAdded = 0;
    /**
     * Default hours for the first, second and third picker; three entries cover the largest
     * frequency offered, which is 3.
     */
    private int[] mDefaultHours = new int[] { 8, 14, 20 };

    public TimingsPropertyEditor(Activity context, String key, String label, Timings value) {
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
            setValue(mValue);
        }

        return mView;
    }

    @Override
    public void setValue(Timings value) {
        mValue = value;
        if (mText2 != null) {
            if (mValue != null) {
                mText2.setText(mValue.toString());
            }
            else {
                mText2.setText(mContext.getString(R.string.select));
            }
        }
    }

    @Override
    public Timings getValue() {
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

        String perDayLabel = mContext.getString(R.string.per_day);
        // An item's position plus one is its frequency, so the third item, at position 2, gives 3
        // a day.
        String[] items = new String[] {
                String.format("%s %s", 1, perDayLabel),
                String.format("%s %s", 2, perDayLabel),
                String.format("%s %s", 3, perDayLabel),
        };
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is kept until every time has been picked, so a cancelled picker leaves
                // it as it was.
                mNewValue = new Timings();
                mNewValue.setDailyFrequence(which + 1);
                mTimingsAdded = 0;
                setNextTime();
            }
        });

        alert.show();
    }

    /**
     * While fewer pickers have been opened than the frequency, opens the next one; otherwise it
     * commits. With frequency 2, picker 1 opens at 8:00, confirming it opens picker 2 at 14:00,
     * and confirming that one commits both times.
     */
    private void setNextTime() {
        if (mTimingsAdded < mNewValue.getDailyFrequence()) {
            TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mNewValue.addTime(TimeUtils.make(hourOfDay, minute));
                    setNextTime();
                }
            }, mDefaultHours[mTimingsAdded], 0, true);
            // Pickers are numbered from 1, using the count before the increment below.
            dialog.setTitle(String.format("%s %s", mContext.getString(R.string.time), mTimingsAdded + 1));
            dialog.show();
            // The counter is incremented right after showing, before the user answers, so it
            // counts opened pickers, and the next call reads the following default hour and title
            // number.
            mTimingsAdded++;
        }
        else {
            setValue(mNewValue);
            if (getListener() != null) {
                getListener().onValueChanged(this);
            }
        }
    }
}
