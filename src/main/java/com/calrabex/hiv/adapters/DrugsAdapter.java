/*
 * Shows one row per drug with its name, its active principle and an icon built from the drug's
 * photo value through AppUtils, reusing a recycled row when one is offered.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.utils.AppUtils;
import com.lorrator.hbookmark.R;

public class DrugsAdapter extends ArrayAdapter<Drug>
{
	public DrugsAdapter(Context context, Drug[] drugs) 
	{
		super(context, 0, drugs);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_drug, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		
		Drug drug = getItem(position);
		// The item is used without a null check, so every element of the array must be a non-null
		// drug.
		title.setText(drug.getName());
		description.setText(drug.getActivePrinciple());
		// The icon is set on every call, so a reused row shows this drug's picture and not the
		// previous one's.
		AppUtils.loadDrugIcon(getContext(), icon, drug.getPhoto());

		
		return convertView;
	}



}
