package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calrabex.hiv.views.editors.PropertyEditor;

import java.util.List;

/**
 * Each row is its editor's own view, so a row view is never reused for another editor.
 */
public class PropertiesEditorAdapter extends ArrayAdapter<PropertyEditor<?>>
{
	public PropertiesEditorAdapter(Context context, List<PropertyEditor<?>> editors) 
	{
		super(context, 0, editors);
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		return IGNORE_ITEM_VIEW_TYPE;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return getItem(position).createView();
	}
}
