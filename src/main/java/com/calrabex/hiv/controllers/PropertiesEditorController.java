/*
 * Groups property editors into named sections and shows them in one ListView through a sectioned
 * adapter, with one PropertiesEditorAdapter per section in the order each section was first used.
 * A row click calls that editor's onClick. Values are read and written by editor key across all
 * sections. setListener must be called before addEditor, because each editor receives the listener
 * at the moment it is added.
 */
package com.calrabex.hiv.controllers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.PropertiesEditorAdapter;
import com.calrabex.hiv.adapters.SeparatedListAdapter;
import com.calrabex.hiv.views.editors.PropertyEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropertiesEditorController 
{
	// fields
	private Context mContext;
	
	/**
	 * Keeps section order, which the HashMap of editors alone would not preserve.
	 */
	private List<String> mSections =  new ArrayList<String>();
	
	private HashMap<String, List<PropertyEditor<?>>> mProperties;
	
	private SeparatedListAdapter mSeparatedAdapter;
	
	private PropertyEditor.OnValueChangedListener mListener;
	
	public PropertiesEditorController(Context context)
	{
		mContext = context;
		
		mSeparatedAdapter = new SeparatedListAdapter(mContext);
		
		mProperties = new HashMap<String, List<PropertyEditor<?>>>();
	}
	
	public void addEditor(String section, PropertyEditor<?> editor)
	{
		if (!mSections.contains(section))
		{
			mSections.add(section);
			
			List<PropertyEditor<?>> properties = new ArrayList<PropertyEditor<?>>();
			
			mProperties.put(section, properties);
		}
		
		// Editors within a section keep the order in which they were added.
		mProperties.get(section).add(editor);
		
		// set the listener
		editor.setListener(mListener);
	}
	
	public void fillListView(ListView listView)
	{
		for (String key : mSections)
		{
			Log.i("PropertiesEditorController", key);
			
			PropertiesEditorAdapter adapter = new PropertiesEditorAdapter(mContext, mProperties.get(key));
			
			mSeparatedAdapter.addSection(key, adapter);
		}
		
		listView.setAdapter(mSeparatedAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) 
			{
				// The clicked item is cast to PropertyEditor, so every clickable row must yield an
				// editor from getItemAtPosition.
				PropertyEditor<?> editor = (PropertyEditor<?>) parent.getItemAtPosition(index);
				editor.onClick();
			}
		});
	}

	/**
	 * Returns the value of the first editor whose key matches, or null if none matches. Sections
	 * are scanned in HashMap order, so a key repeated across sections gives an unspecified editor.
	 * A wrong T fails only where the result is used.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key)
	{
		for (List<PropertyEditor<?>> edits : mProperties.values())
		{
			for (PropertyEditor<?> edit : edits)
			{
				if (edit.getKey().equals(key))
				{
					return (T) edit.getValue();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only the first editor with a matching key is set before returning. An unknown key is
	 * ignored, and the value's type is not checked here.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void setValue(String key, T value) 
	{
		for (List<PropertyEditor<?>> edits : mProperties.values())
		{
			for (PropertyEditor<?> edit : edits)
			{
				if (edit.getKey().equals(key))
				{
					PropertyEditor<T> typEdit = (PropertyEditor<T>) edit;
					typEdit.setValue(value);
					
					return;
				}
			}
		}
	}

	public void setListener(PropertyEditor.OnValueChangedListener listener) 
	{
		mListener = listener;
	}

}
