/*
 * Binds an array of drugs to row views that show each drug's name, and wires each row's edit
 * button to that row's drug.
 */
package com.calrabex.hiv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrabex.hiv.model.Drug;
import com.lorrator.hbookmark.EditDrugActivity;
import com.lorrator.hbookmark.R;

/**
 * The user's own drugs. Each row's edit button opens EditDrugActivity on that drug, for result
 * with EditDrugActivity.REQUEST_CODE, on which the list reloads.
 */
public class CustomDrugsAdapter extends ArrayAdapter<Drug>
{
	/**
	 * Resource id 0 is passed because getView inflates its own row layout, so the base adapter's
	 * default view building is never used.
	 */
	public CustomDrugsAdapter(Context context, Drug[] drugs) 
	{
		super(context, 0, drugs);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			// Inflates only when the list has no row to recycle. A recycled row is rebound below.
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_custom_drug, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		
		// Final so the click listener captures the drug at this position, not the one a recycled
		// row showed before.
		final Drug drug = getItem(position);
		title.setText(drug.getName());
		// A new listener is set on every bind and replaces the one left by the row's previous
		// drug.
		convertView.findViewById(R.id.editButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast below needs the adapter to be built with an Activity as its context.
				// Any other Context throws ClassCastException on the click.
				Intent i = new Intent(getContext(), EditDrugActivity.class);
				i.putExtra(EditDrugActivity.DATA_DRUGID, drug.getId());
				((Activity) getContext()).startActivityForResult(i, EditDrugActivity.REQUEST_CODE);
			}
		});
		
		return convertView;
	}
}
