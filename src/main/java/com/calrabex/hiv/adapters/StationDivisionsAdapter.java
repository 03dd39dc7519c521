/*
 * Shows station divisions in the station row layout. The division name is the title, and the
 * address and phone are joined on the line below.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrabex.hiv.model.StationDivision;
import com.lorrator.hbookmark.R;

public class StationDivisionsAdapter extends ArrayAdapter<StationDivision>
{
	public StationDivisionsAdapter(Context context, StationDivision[] divisions) 
	{
		super(context, 0, divisions);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_station, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView location = (TextView) convertView.findViewById(R.id.location);
		
		StationDivision division = getItem(position);
		title.setText(division.getDivision());
		// For address A and phone B this gives "A - B". A null field prints as "null".
		location.setText(String.format("%s - %s", division.getAddress(), division.getPhone()));
		
		return convertView;
	}
}
