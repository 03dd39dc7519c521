package com.calrabex.hiv.utils;

import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.EventsGroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects events into named groups, keeping groups in first-insertion order.
 */
public class EventsGroupsBuilder {
	
	private Vector mEventsGroups = new Vector();
	
	/**
	 * Adds an event to the specified group. If group doesn't exist, it is automatically created
	 */
	public void addEvent(String group, CalendarEvent event) {
		EventsGroup g = getGroup(group);
		if (g == null) {
			g = new EventsGroup();
			g.setGroup(group);
			mEventsGroups.addElement(g);
		}
		g.addEvent(event);
	}
	
	/**
	 * Retrieves a group by name
	 */
	public EventsGroup getGroup(String group) {
		for (Enumeration e = mEventsGroups.elements() ; e.hasMoreElements() ;) {
			EventsGroup g = (EventsGroup) e.nextElement();
			if (g.getGroup().equals(group)) return g;
		}
		return null;
	}
	
	/**
	 * Returns the internal vector itself, so changes to it change the builder.
	 */
	public Vector getGroups() {
		return mEventsGroups;
	}
	
}
