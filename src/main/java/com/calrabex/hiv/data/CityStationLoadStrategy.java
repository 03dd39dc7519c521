package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

/**
 * Strategy for loading stations list based on their cities
 * 
 */
public class CityStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		// The parameters array must not be null. Only its first element, cast to String, is used
		// as the city filter.
		String city = null;

		if (parameters.length > 0)
			city = (String) parameters[0];

		// Load the list of stations
		Station[] stations = dl.searchStations(null, null, null, city);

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

			// Stations with a null or empty city are not grouped, and the group key is the city
			// text as stored.
			if (!StringUtils.isNullOrEmpty(station.getCity())) {
				sgb.addStation(station.getCity(), station);
			}
		}

		StationsGroup[] groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}

}
