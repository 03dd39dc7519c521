/*
 * Loads the region list for a view: initialize reads it from the shared data layer between open
 * and close, then passes it to the view once the layer is closed.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Region;
import com.calrabex.hiv.presenters.views.RegionsView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class RegionsPresenter {

	private HivDataLayer mDataLayer;
	private RegionsView mView;

	private RegionsPresenter() {
		
	}
	
	public static RegionsPresenter create(RegionsView view) throws ServiceNotFoundException {
		RegionsPresenter presenter = new RegionsPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize() throws DataException, NoUserException {
		Region[] regions = null;
		
		try {
			mDataLayer.open();
			
			regions = mDataLayer.searchRegions();
		} finally {
			mDataLayer.close();
		}
		
		// The regions go to the view as returned, with no null check.
		mView.setRegions(regions);
	}

}
