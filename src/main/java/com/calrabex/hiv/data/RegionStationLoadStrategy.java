package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;

/**
 * Strategy for loading stations list based on their region
 * 
 */
public class RegionStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		// The parameters array must not be null. Only its first element, cast to String, is used
		// as the region filter.
		String regionId = null;
		
		if (parameters.length > 0)
			regionId = (String) parameters[0];
		
		// Load the list of stations
		Station[] stations = dl.searchStations(null, regionId, null, null);

		// A null result is a load failure; an empty array just produces no groups.
		if (stations == null) {
			throw new DataException(DataException.ERROR_LOADING);
		}

		// Utility class to split the stations in different groups
		StationsGroupsBuilder sgb = new StationsGroupsBuilder();

		for (int i = 0; i < stations.length; i++) {
			Station station = stations[i];

			// Complete the station data before grouping
			StationsListPresenter.fillStation(station, dl);

			// Stations are filtered by region id but grouped by the region description filled in
			// by fillStation. Stations whose region is still null are dropped.
			if (station.getRegion() != null) {
				sgb.addStation(station.getRegion().getDescription(), station);
			}
		}

		StationsGroup[] groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}

}
