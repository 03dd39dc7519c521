/*
 * Shows a list of SOS contacts in the station row layout. The contact's description is the title
 * and its number fills the second line.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrabex.hiv.model.SosContact;
import com.lorrator.hbookmark.R;

import java.util.List;

public class SosContactsAdapter extends ArrayAdapter<SosContact>
{
	/**
	 * Backed by the given list. Resource 0 is passed because getView inflates its own layout.
	 */
	public SosContactsAdapter(Context context, List<SosContact> contacts) 
	{
		super(context, 0, contacts);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Both text fields are set on every call, so a recycled row shows no stale values.
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_station, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView location = (TextView) convertView.findViewById(R.id.location);
		
		SosContact contact = getItem(position);
		title.setText(contact.getDescription());
		location.setText(contact.getNumber());
		
		return convertView;
	}
}
