/*
 * Edits a quantity made of a whole number and a unit in a dialog with two number pickers: one for
 * the amount, and one whose positions map to the names from UnitsHelper.getAllUnits. Confirming
 * builds a new Quantity from both pickers, shows it as amount then unit, and notifies the
 * listener, while cancelling leaves the value alone. The unit picker can be locked so that only
 * the amount changes.
 */
package com.calrabex.hiv.views.editors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrabex.hiv.model.Quantity;
import com.calrabex.hiv.utils.UnitsHelper;
import com.calrabex.hiv.widget.NumberPicker;
import com.lorrator.hbookmark.R;

public class QuantityPropertyEditor extends PropertyEditor<Quantity> {
    private TextView mText1;
    private TextView mText2;
    private View mView;
    private Activity mContext;
    Quantity mValue;
    String mLabel;
    /**
     * When true, the unit picker is disabled but still preset from the current value, so
     * confirming keeps the same unit.
     */
    boolean mIsReadonlyUnit;

    public QuantityPropertyEditor(Activity context, String key, String label, Quantity value, boolean isReadonlyUnit) {
        mContext = context;
        mValue = value;
        mLabel = label;
        mIsReadonlyUnit = isReadonlyUnit;
        setKey(key);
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
    public void setValue(Quantity value) {
        mValue = value;
        if (mText2 != null) {
            // A value without a unit counts as unset and shows the select text; 5 with unit U
            // shows "5 U".
            if (mValue != null && mValue.getUnit() != null) {
                mText2.setText(String.format("%s %s", value.getValue(), value.getUnit()));
            }
            else {
                mText2.setText(mContext.getString(R.string.select));
            }
        }
    }

    @Override
    public Quantity getValue() {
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

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View quantityView = inflater.inflate(R.layout.dialog_quantity, null);

        final NumberPicker quantityPicker = (NumberPicker)quantityView.findViewById(R.id.quantityPicker);
        final NumberPicker unitsPicker = (NumberPicker)quantityView.findViewById(R.id.unitsPicker);
        final String[] units = UnitsHelper.getAllUnits();

        // Amounts run from 1 to 9999, and unit positions run from 0 to the last index of units, so
        // units[current] in the OK handler stays in bounds.
        quantityPicker.setRange(1, 9999);
        unitsPicker.setRange(0, units.length - 1);
        unitsPicker.setupForMutipleChoises(units, new NumberPicker.Formatter() {
            @Override
            public String toString(int value) {
                return units[value];
            }
        });

        // Starts on the first unit; an existing unit replaces it, and an unknown one falls back to
        // index 0 through getIndex.
        unitsPicker.setCurrent(0);
        if (mValue != null && mValue.getUnit() != null) {
            unitsPicker.setCurrent(getIndex(units, mValue.getUnit()));
        }
        
        if (mValue != null) {
            quantityPicker.setCurrent(mValue.getValue());
        }

        if (mIsReadonlyUnit) {
            unitsPicker.setEnabled(false);
        }

        alert.setView(quantityView);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Quantity quantity = new Quantity();
                quantity.setValue(quantityPicker.getCurrent());
                quantity.setUnit(units[unitsPicker.getCurrent()]);

                setValue(quantity);

                if (getListener() != null) {
                    getListener().onValueChanged(QuantityPropertyEditor.this);
                }
            }
        });

        alert.show();
    }

    /**
     * Linear search with equals that returns 0 when nothing matches, so a unit missing from the
     * list is shown, and saved on OK, as the first unit.
     */
    private int getIndex(String[] units, String valueUnit) {
        for (int i = 0; i < units.length; i++) {
            if (units[i].equals(valueUnit)) {
                return i;
            }
        }

        return 0;
    }

}
