/*
 * Loads the province list for a view: initialize reads it from the shared data layer between open
 * and close, then passes it to the view after the layer is closed.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Province;
import com.calrabex.hiv.presenters.views.ProvincesView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class ProvincesPresenter {

	private HivDataLayer mDataLayer;
	private ProvincesView mView;

	private ProvincesPresenter() {
		
	}
	
	public static ProvincesPresenter create(ProvincesView view) throws ServiceNotFoundException {
		ProvincesPresenter presenter = new ProvincesPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize() throws DataException, NoUserException {
		Province[] provinces = null;
		
		try {
			mDataLayer.open();
			
			provinces = mDataLayer.searchProvinces();
		} finally {
			mDataLayer.close();
		}
		
		// The result goes to the view as returned, with no null check.
		mView.setProvinces(provinces);
	}

}
