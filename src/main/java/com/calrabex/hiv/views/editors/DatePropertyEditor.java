/*
 * Reuses the string editor's two-line row but replaces its text dialog with a date picker. The
 * picker opens on today's date, and the chosen day is stored as the string that DateUtils.make
 * builds.
 */
package com.calrabex.hiv.views.editors;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.calrabex.hiv.utils.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePropertyEditor extends StringPropertyEditor {
    private Context mContext;

    public DatePropertyEditor(Context context, String key, String label, String value) {
        super(context, key, label, value);
        mContext = context;
    }

    @Override
    public void onClick() {
        final Calendar calendar = new GregorianCalendar();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month counts from zero, like Calendar.MONTH, and is passed to
                // DateUtils.make unchanged.
                setValue(DateUtils.make(year, monthOfYear, dayOfMonth));
            }
        };
        DatePickerDialog dialog =
            new DatePickerDialog(mContext, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
