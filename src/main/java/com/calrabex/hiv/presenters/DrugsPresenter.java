package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.presenters.views.DrugsView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class DrugsPresenter {

	private HivDataLayer mDataLayer;
	private DrugsView mView;
	
	private DrugsPresenter() {
	}
	
	public static DrugsPresenter create(DrugsView view) 
	throws ServiceNotFoundException {
		
		DrugsPresenter presenter = new DrugsPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}
	
	/**
	 * DRUG_TYPE_CUSTOM results become the custom list and DRUG_TYPE_STANDARD the main list. Note
	 * that setDrugs takes the main list first. Either list being null fails the whole load.
	 */
	public void initialize() 
	throws DataException, NoUserException 
	{
		Drug[] customDrugs, drugs;
		
		try {
			
			mDataLayer.open();

			customDrugs = mDataLayer.searchDrugs(HivDataLayer.DRUG_TYPE_CUSTOM, null, null);
			drugs = mDataLayer.searchDrugs(HivDataLayer.DRUG_TYPE_STANDARD, null, null);
			
			if ( customDrugs == null || drugs == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setDrugs(drugs, customDrugs);
	}

}
