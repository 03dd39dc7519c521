package com.calrabex.hiv.utils;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects stations into named groups, keeping groups in first-insertion order.
 */
public class StationsGroupsBuilder {

	private Vector mStationsGroups = new Vector();
	
	/**
	 * Adds a station to the specified group. If group doesn't exist, it is automatically created
	 */
	public void addStation(String group, Station station) {
		StationsGroup g = getGroup(group);
		if (g == null) {
			g = new StationsGroup();
			g.setGroup(group);
			mStationsGroups.addElement(g);
		}
		g.addStation(station);
	}
	
	/**
	 * Retrieves a group by name
	 */
	public StationsGroup getGroup(String group) {
		for (Enumeration e = mStationsGroups.elements() ; e.hasMoreElements() ;) {
			StationsGroup g = (StationsGroup) e.nextElement();
			if (g.getGroup().equals(group)) return g;
		}
		return null;
	}
	
	/**
	 * Returns the internal vector itself, so changes to it change the builder.
	 */
	public Vector getGroups() {
		return mStationsGroups;
	}
	
}
