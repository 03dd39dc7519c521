/*
 * Lists stations with the station description as the title and a location line built from region,
 * city and province id. The region part is included only when the station has a region.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrabex.hiv.model.Station;
import com.lorrator.hbookmark.R;

import java.util.List;

public class StationsAdapter extends ArrayAdapter<Station>
{
	public StationsAdapter(Context context, List<Station> stations) 
	{
		super(context, 0, stations);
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

		// The item is used without a null check, so the list must hold no null stations.
		Station station = getItem(position);
		title.setText(station.getDescription());
		// With a region the line reads "R - C (P)" for region R, city C and province P; without
		// one it reads "C (P)".
		if(station.getRegion()!=null)
			location.setText(String.format("%s - %s (%s)", station.getRegion().getDescription(), station.getCity(), station.getProvinceId()));
		else
			location.setText(String.format("%s (%s)",  station.getCity(), station.getProvinceId()));
		
		return convertView;
	}



}
