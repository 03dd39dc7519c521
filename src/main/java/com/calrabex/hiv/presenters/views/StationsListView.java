/*
 * Receives the station groups built by the load strategy chosen in StationsListPresenter.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.StationsGroup;

public interface StationsListView {

    public void setStationsGroups(StationsGroup[] groups);

}
