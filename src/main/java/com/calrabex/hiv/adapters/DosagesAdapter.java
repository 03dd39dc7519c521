/*
 * Builds one row per dosage from a recycled or newly inflated layout. The title is the drug name,
 * coloured red when the dosage reports low quantity and blue otherwise. The description joins
 * start date, quantity, unit, the localized "at" word and the timings. The notify icon follows the
 * dosage's own flag.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.hiv.model.Dosage;
import com.lorrator.hbookmark.R;

public class DosagesAdapter extends ArrayAdapter<Dosage>
{
	public DosagesAdapter(Context context, Dosage[] dosages) 
	{
		super(context, 0, dosages);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_dosage, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		ImageView notifyIcon = (ImageView) convertView.findViewById(R.id.notifyIcon);
		
		Dosage dose = getItem(position);

		if (dose != null)
		{
			notifyIcon.setVisibility(dose.isNotify() ? View.VISIBLE : View.INVISIBLE);
			
			// set the title
			if (dose.getDrug() != null)
			{
				title.setText(dose.getDrug().getName());
			}
			else
			{
				// The title is cleared explicitly so a recycled row does not keep the previous
				// dosage's drug name.
				title.setText("");
			}
			
			// if the medicine is almost finished, set the color to red
			if (dose.isLowQuantity())
			{
				title.setTextColor(getContext().getResources().getColor(R.color.red));
			}
			else 
			{
				title.setTextColor(getContext().getResources().getColor(R.color.blue));
			}
			
			// create dosage string
			String text = String.format("%s - %s %s %s %s", 
					dose.getStartDate(), 
					dose.getDosageQuantity(), 
					dose.getUnit(),
					getContext().getString(R.string.at),
					dose.getTimings());
			description.setText(text);
		}
		
		return convertView;
	}



}
