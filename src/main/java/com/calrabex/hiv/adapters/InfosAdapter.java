/*
 * Binds Info items to rows of the drug row layout, showing each item's title and icon.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrator.hbookmark.R;

public class InfosAdapter extends ArrayAdapter<Info>
{
	public InfosAdapter(Context context, Info[] infos) 
	{
		super(context, 0, infos);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row is reused as it is. Only a null convertView inflates the layout.
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_drug, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		
		Info info = getItem(position);
		title.setText(info.title);
		// The description field is always set empty, so a recycled row never keeps text from an
		// earlier item.
		description.setText("");
		icon.setImageDrawable(info.icon);
		
		return convertView;
	}
}
