/*
 * Lists the stations nearest to the device's last known position. It fetches the PositionService
 * from the ServiceLocator and sets each station's distance to the nearest of its divisions'
 * coordinates. It then sorts the array ascending in place and puts the first 20 into one group
 * labelled with the position's text. A missing service, an unknown position or a null search
 * result becomes ERROR_LOADING.
 */
package com.calrabex.hiv.data;

import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.services.PositionService;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.StationsGroupsBuilder;

public class GPSStationLoadStrategy implements StationsLoadStrategy {

	@Override
	public StationsGroup[] load(HivDataLayer dl, Object[] parameters) throws DataException {
		PositionService ps;

		try {
			ps = (PositionService) ServiceLocator.instance().getService("POSITION_SERVICE");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			throw new DataException(DataException.ERROR_LOADING, "Position service not available");
		}

		GeoPoint currentPos = ps.getLastPosition();

		if (currentPos == null)
			throw new DataException(DataException.ERROR_LOADING, "Position not available");

		Station[] stations = dl.searchStations(null, null, null, null);
		int limit = 20;

		if (stations == null) {
			throw new DataException(DataException.ERROR_LOADING);
		}

		StationsGroupsBuilder sgb = new StationsGroupsBuilder();

		for (int i = 0; i < stations.length; i++) {
			Station station = stations[i];

			StationsListPresenter.fillStation(station, dl);

			StationDivision[] divisions = dl.searchStationDivisions(station.getId());

			if (divisions == null)
				throw new DataException(DataException.ERROR_LOADING);

			// A station with no divisions keeps Double.MAX_VALUE, so it sorts after every located
			// station.
			double minDistance = Double.MAX_VALUE;

			for (int j = 0; j < divisions.length; j++) {
				StationDivision division = divisions[j];

				// Coordinates are stored as text; a value that is not a number throws
				// NumberFormatException out of load without being wrapped.
				double lat = Double.parseDouble(division.getLatitude());
				double lon = Double.parseDouble(division.getLongitude());

				GeoPoint stationPosition = new GeoPoint(lat, lon);
				double distance = stationPosition.distanceTo(currentPos);

				minDistance = Math.min(distance, minDistance);
			}

			station.setDistance(minDistance);
		}

		sort(stations);

		String positionLabel = currentPos.toString();

		for (int i = 0; i < stations.length; i++) {
			Station station = stations[i];

			sgb.addStation(positionLabel, station);

			// The counter starts at 20 and reaches 0 right after the 20th station is added, so 25
			// stations give one group of 20, and fewer give all of them.
			if (--limit == 0)
				break;
		}

		StationsGroup[] groups = new StationsGroup[sgb.getGroups().size()];

		sgb.getGroups().copyInto(groups);

		return groups;
	}

	/**
	 * Sort the stations in array based on distance field
	 */
	static void sort(Station[] array) {
		int n        = array.length;  
		int k;
		
		// Bubble sort: each pass moves the largest remaining distance to the end of the range, so
		// the inner bound shrinks by one each pass. Only strictly greater pairs swap, which keeps
		// ties in their order. For [3,1,2] the first pass gives [1,3,2] and then [1,2,3]; the
		// second pass swaps nothing and stops.
		for (int m=n; m>=0; m--)
		{  
			// Stop as soon as a pass makes no swap
			boolean ok = false;
			
			for (k=0; k<m-1; k++)
			{
				if (array[k].getDistance() > array[k + 1].getDistance())
				{
					Station t = array[k];
					
					array[k]    = array[k+1];
					array[k+1]   = t; 
					
					ok  =  true;
				}
			}
			
			if (!ok)                    
				break;
		}
		
	}

}
