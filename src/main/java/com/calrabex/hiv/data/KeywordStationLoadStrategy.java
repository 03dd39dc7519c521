/*
 * Loads the stations matching the keyword given as the first parameter, completes each one through
 * the presenter and groups them by the upper-cased first letter of their description. The
 * builder's groups are copied into the returned array, and a null search result becomes
 * ERROR_LOADING.
 */
package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

public class KeywordStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		String keyword = null;
		
		// A non-String first parameter fails the cast with ClassCastException; an empty array
		// searches with a null keyword.
		if (parameters.length > 0)
			keyword = (String) parameters[0];
		
		Station[] stations = dl.searchStations(keyword, null, null, null);

		if (stations == null) {
			throw new DataException(DataException.ERROR_LOADING);
		}

		StationsGroupsBuilder sgb = new StationsGroupsBuilder();

		for (int i = 0; i < stations.length; i++) {
			Station station = stations[i];

			StationsListPresenter.fillStation(station, dl);

			// Stations without a description are skipped so that charAt(0) always has a character
			// to read.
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
