/*
 * Loads the list of city names from the data layer and passes it to a CitiesView, closing the data
 * layer in a finally block before the view is updated.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.presenters.views.CitiesView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class CitiesPresenter {

	private HivDataLayer mDataLayer;
	private CitiesView mView;
	
	private CitiesPresenter() {
	}
	
	public static CitiesPresenter create(CitiesView view) 
	throws ServiceNotFoundException {
		
		CitiesPresenter presenter = new CitiesPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}
	
	/**
	 * If open or the search throws, the finally block still closes the data layer and setCities is
	 * skipped.
	 */
	public void initialize() 
	throws DataException, NoUserException 
	{
		String[] cities;
		
		try {
			
			mDataLayer.open();

			cities = mDataLayer.searchCities();
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setCities(cities);
	}

}
