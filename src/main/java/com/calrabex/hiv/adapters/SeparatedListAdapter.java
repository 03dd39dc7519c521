package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrator.hbookmark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after the other, in the order they were added, each under a header
 * row with its title. Header rows are not enabled, so a tap on one does nothing.
 */
public class SeparatedListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mHeaders = new ArrayList<String>();
	private List<Adapter> mSections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) 
	{
		mContext = context;
	}

	public void addSection(String section, Adapter adapter) 
	{
		mHeaders.add(section);
		mSections.add(adapter);
	}

	@Override
	public int getCount() 
	{
		int count = 0;
		for (Adapter adapter : mSections)
		{
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The header's title for a header row, else the section adapter's own item.
	 */
	@Override
	public Object getItem(int position) 
	{
		for (int i = 0; i < mSections.size(); i++)
		{
			Adapter adapter = mSections.get(i);
			if (position == 0)
			{
				return mHeaders.get(i);
			}
			if (position <= adapter.getCount())
			{
				return adapter.getItem(position - 1);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getViewTypeCount() 
	{
		// One type for the headers, then the types of each section in turn.
		int count = 1;
		for (Adapter adapter : mSections)
		{
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) 
	{
		int type = 1;
		for (Adapter adapter : mSections)
		{
			if (position == 0)
			{
				return 0;
			}
			if (position <= adapter.getCount())
			{
				int itemType = adapter.getItemViewType(position - 1);
				return itemType < 0 ? itemType : type + itemType;
			}
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() 
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position) 
	{
		return getItemViewType(position) != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		for (int i = 0; i < mSections.size(); i++)
		{
			Adapter adapter = mSections.get(i);
			if (position == 0)
			{
				if (!(convertView instanceof TextView))
				{
					convertView = ( (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
					.inflate(R.layout.list_header, parent, false);
				}
				((TextView) convertView).setText(mHeaders.get(i));
				return convertView;
			}
			if (position <= adapter.getCount())
			{
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

}
