package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrabex.hiv.model.User;
import com.lorrator.hbookmark.R;

public class UsersAdapter extends ArrayAdapter<User>
{
	public UsersAdapter(Context context, User[] users) 
	{
		super(context, 0, users);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_simple, null);
		}
		
		TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
		text1.setText(getItem(position).getNickname());
		
		return convertView;
	}
}
