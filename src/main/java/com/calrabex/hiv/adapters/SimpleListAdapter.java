/*
 * Shows any list of objects as single-line text rows, turning each item into a string through a
 * pluggable formatter. When no formatter is given, the item's toString is used and a null item
 * becomes empty text.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrator.hbookmark.R;

import java.util.List;

public class SimpleListAdapter extends ArrayAdapter<Object>
{	
	/**
	 * Never null after construction, because the constructor substitutes the default formatter.
	 */
	private ItemFormatter mFormatter;
	
	public interface ItemFormatter 
	{
		public String format(Object object);
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an adapter; the constructor creates
	 * one when no formatter is passed.
	 */
	public class SimpleItemFormatter implements ItemFormatter
	{
		@Override
		public String format(Object object)
		{
			return object != null ? object.toString() : "";
		}
	}
	
	public SimpleListAdapter(Context context, List<Object> items, ItemFormatter formatter) 
	{
		super(context, 0, items);
		mFormatter = formatter;
		
		if (mFormatter == null)
		{
			mFormatter = new SimpleItemFormatter();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_simple, null);
		}
		
		// The row layout must contain a TextView with the platform id text1, or the lookup returns
		// null.
		TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);

		text1.setText(mFormatter.format(getItem(position)));
		
		return convertView;
	}



}
