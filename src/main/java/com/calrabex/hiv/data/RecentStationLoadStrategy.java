package com.calrabex.hiv.data;

import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.utils.StationsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

/**
 * Strategy for loading the list of recently used stations
 * 
 */
public class RecentStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		// Recupera i centri recenti dalle preferences. Sono salvati in una riga , separati da virgola. Se vuoto o null
		// allora resituiscce un array vuoto.
		String recentStations = dl.getPreference("RECENT_STATIONS");

		StationsGroup[] groups = null;

		if (StringUtils.isNullOrEmpty(recentStations))
			return new StationsGroup[0];

		// For example, "3,12" gives ids 3 and 12. An entry that is not an integer throws
		// NumberFormatException out of load().
		String[] ids = StringUtils.split(recentStations, ",");
		StationsGroupsBuilder sgb = new StationsGroupsBuilder();

		for (int i = 0; i < ids.length; i++) {
			int stationId = Integer.parseInt(ids[i]);
			Station station = dl.getStationById(stationId);

			// Ids no longer in the database are skipped without error.
			if (station != null) {
				StationsListPresenter.fillStation(station, dl);

				// getStationById loads no coordinates: take them from the first division, as
				// searchStations does.
				StationDivision[] divisions = dl.searchStationDivisions(stationId);
				if (divisions != null && divisions.length > 0) {
					station.setLatitudine(divisions[0].getLatitude());
					station.setLongitudine(divisions[0].getLongitude());
				}

				// All recent stations share the single group "Recenti".
				sgb.addStation("Recenti", station);
			}
		}

		groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}

}
