/*
 * Fills one list row per calendar event, reusing a recycled row when the list offers one. The
 * status icon is picked by event state, and the title colour, title text and description are
 * picked by event type. The time is then shown in a colour that depends on state, and the notify
 * icon is shown when the event asks for notification.
 */
package com.calrabex.hiv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Dosage;
import com.lorrator.hbookmark.R;

/**
 * Renders calendar events. A drug event (TYPE_DOSAGE) must carry a dosage with a drug, because
 * both are used unchecked.
 */
public class CalendarEventsAdapter extends ArrayAdapter<CalendarEvent>
{
	public CalendarEventsAdapter(Context context, CalendarEvent[] events) 
	{
		// Resource id 0 is passed because getView inflates its own row layout, so the base class
		// never needs one.
		super(context, 0, events);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The list hands back previously used rows, so each view below must be set on every call
		// or it keeps the last event's value.
		if (convertView == null)
		{
			convertView =  ( (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
			.inflate(R.layout.list_item_event, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		ImageView statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
		ImageView notify = (ImageView) convertView.findViewById(R.id.notifyIcon);
		
		CalendarEvent evt = getItem(position);
		
		// Every branch sets the icon's visibility, so a reused row never keeps the icon of the
		// event it showed before.
		switch (evt.getState())
		{
			case CalendarEvent.STATE_COMPLETE:
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.event_complete);
				break;
			case CalendarEvent.STATE_EXPIRED:
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.event_expired);
				break;
			default:
				// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
				// not a status icon is shown.
				statusIcon.setVisibility(View.INVISIBLE);
				break;
		}
		
		switch (evt.getType())
		{
			case CalendarEvent.TYPE_NOTE:
				title.setTextColor(getContext().getResources().getColor(R.color.yellow));
				title.setText(R.string.agenda);
				description.setText(evt.getNotes());
				break;
			case CalendarEvent.TYPE_VISIT:
				title.setTextColor(getContext().getResources().getColor(R.color.violet));
				title.setText(evt.getDescription());
				description.setText(evt.getStructure());
				break;
			case CalendarEvent.TYPE_DOSAGE:
				title.setTextColor(getContext().getResources().getColor(R.color.lightBlue));

				Dosage dose = evt.getDosage();
				title.setText(dose.getDrug().getName());
				// The description is the quantity, a space, then the unit; for example, quantity 2
				// and unit "mg" give "2 mg".
				description.setText(
						String.format("%s %s", 
								dose.getDosageQuantity(), 
								dose.getUnit()));

			default:
				break;
		}
		
		// time + notify icon
		time.setText(evt.getTime());
		notify.setVisibility(evt.isNotify() ? View.VISIBLE : View.INVISIBLE);
		
		// time text color
		if(evt.getState() == CalendarEvent.STATE_EXPIRED)
		{
			time.setTextColor(getContext().getResources().getColor(R.color.red));
		}
		else
		{
			time.setTextColor(getContext().getResources().getColor(R.color.green));
		}
		
		return convertView;
	}



}
