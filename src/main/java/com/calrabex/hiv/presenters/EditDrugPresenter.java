/*
 * Creates, loads, saves and deletes a single Drug for an EditDrugView. initialize sets mDrug,
 * which save and delete then act on. Each data call opens the shared data layer and closes it in a
 * finally block, and the view is notified only after that succeeds.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.presenters.views.EditDrugView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class EditDrugPresenter {

	private HivDataLayer mDataLayer;
	private EditDrugView mView;
	private Drug mDrug;
	
	private EditDrugPresenter() {
	}
	
	public static EditDrugPresenter create(EditDrugView view) 
	throws ServiceNotFoundException {
		
		EditDrugPresenter presenter = new EditDrugPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}

	public void initialize() {

		mDrug = new Drug();
		
		mView.setDrug(mDrug);
	}

	
	public void initialize(int drugId) 
	throws DataException {
		
		try {
			
			mDataLayer.open();
			
			mDrug = mDataLayer.getDrugById(drugId);
			
			if ( mDrug == null )
				throw new DataException(DataException.ERROR_LOADING);
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setDrug(mDrug);
	}
	
	public void save() 
	throws InvalidInputException, DataException {
		
		if ( mDrug == null )
			throw new InvalidInputException();
		
		// A drug needs a non-empty name, and no other field is checked before saving.
		if ( mDrug.getName() == null || mDrug.getName().length() == 0 )
			throw new InvalidInputException();

		try {

			mDataLayer.open();
			
			if ( !mDataLayer.saveDrug(mDrug) )
				throw new DataException(DataException.ERROR_SAVING);
			
			// An id of 0 marks a drug that was never stored, so the new id comes from the last
			// insert, and a 0 there counts as a failed save.
			if ( mDrug.getId() == 0 ) {
				mDrug.setId(mDataLayer.getLastInsertId());
				
				if ( mDrug.getId() == 0 )
					throw new DataException(DataException.ERROR_SAVING);
			}
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.onSaveComplete();
	}
	
	public void delete() 
	throws DataException {
		
		// No drug means nothing to delete, while an unsaved drug with id 0 is a delete error.
		if ( mDrug == null )
			return;
		if ( mDrug.getId() == 0 )
			throw new DataException(DataException.ERROR_DELETING);
		
		try {
			
			mDataLayer.open();
			
			if ( !mDataLayer.deleteDrug(mDrug.getId()) )
				throw new DataException(DataException.ERROR_DELETING);
		}
		finally {
			mDataLayer.close();
		}
		
		mView.onDeleteComplete();
	}	
}
