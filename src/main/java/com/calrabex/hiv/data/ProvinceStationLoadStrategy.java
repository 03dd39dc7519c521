package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

/**
 * Strategy for loading stations list based on their province id
 *
 */
public class ProvinceStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		String provinceId = null;

		// The parameters array must not be null. Only its first element, cast to String, is used
		// as the province filter.
		if (parameters.length > 0)
			provinceId = (String) parameters[0];

		// Load the list of stations
		Station[] stations = dl.searchStations(null, null, provinceId, null);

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

			// Groups are keyed by province id, not by name, and stations without an id are
			// dropped.
			if (!StringUtils.isNullOrEmpty(station.getProvinceId())) {
				sgb.addStation(station.getProvinceId(), station);
			}
		}

		StationsGroup[] groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}
}
