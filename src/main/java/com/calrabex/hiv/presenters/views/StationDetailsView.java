/*
 * Filled by StationDetailsPresenter.initialize in order: the station with its region, its
 * divisions, then the last known position, which may be null.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;

public interface StationDetailsView {

    public void setStation(Station station);
    public void setDivisions(StationDivision divisions[]);
    public void setPosition(GeoPoint position);

}
