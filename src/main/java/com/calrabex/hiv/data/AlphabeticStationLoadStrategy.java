/*
 * Loads every station whose description matches an optional keyword, completes each one through
 * the presenter and groups them by the upper-cased first letter of the description. The builder's
 * groups are then copied into the returned array, and a null search result becomes ERROR_LOADING.
 */
package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

public class AlphabeticStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		// With no parameters the search runs with a null keyword.
		String keyword = null;
		if (parameters != null && parameters.length > 0)
			keyword = parameters[0].toString();
		
		Station[] stations = dl.searchStations(keyword, null, null, null);

		if (stations == null) {
			throw new DataException(DataException.ERROR_LOADING);
		}

		StationsGroupsBuilder sgb = new StationsGroupsBuilder();

		for (int i = 0; i < stations.length; i++) {
			Station station = stations[i];

			StationsListPresenter.fillStation(station, dl);

			// Stations with a null or empty description are left out, which also keeps charAt(0)
			// from failing; for example "farmacia" goes under "F".
			if (!StringUtils.isNullOrEmpty(station.getDescription())) {
				String firstLetter = String.valueOf(station.getDescription().charAt(0)).toUpperCase();
				sgb.addStation(firstLetter, station);
			}
		}

		StationsGroup[] groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}
}
