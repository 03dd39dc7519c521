/*
 * Base screen for a single titled list. onCreate only inflates the simple_list layout, and a
 * subclass calls initialize once its data is ready. initialize takes the title, items and
 * formatter from the abstract hooks, builds a SimpleListAdapter and forwards each row tap's
 * position to onItemClick.
 */
package com.lorrator.hbookmark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.SimpleListAdapter;

import java.util.List;

public abstract class SimpleListActivity extends NavbarActivity {

	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_list);
	}
	
	/**
	 * Not called by onCreate; a subclass must call it after its hooks can return data, because the
	 * adapter is built from getItems and getFormatter right here.
	 */
	protected void initialize() {
		// set screen title
		if (getSimpleListTitle() != null) {
			setNavbarTitle(getSimpleListTitle());
		}
		
		// setup listview
		mListView = (ListView)findViewById(R.id.listview);
		SimpleListAdapter adapter = new SimpleListAdapter(this, getItems(), getFormatter());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				SimpleListActivity.this.onItemClick(position);
			}			
		});
	}

	protected abstract String getSimpleListTitle();
	protected abstract List<Object> getItems();
	protected abstract SimpleListAdapter.ItemFormatter getFormatter();
	protected abstract void onItemClick(int position);
}
