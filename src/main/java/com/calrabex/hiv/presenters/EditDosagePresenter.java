/*
 * Edits a Dosage of one therapy for an EditDosageView and keeps its calendar events in step
 * through PosologyFacade. One initialize overload starts a new dosage, the other loads a stored
 * one together with its drug. save validates, stores and regenerates events, and delete removes
 * the dosage and its events. mTherapyId, set by initialize, is written onto the dosage at save
 * time and passed to the facade. Every write opens the shared data layer and closes it in a
 * finally block before the view is notified.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.facades.PosologyFacade;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.presenters.views.EditDosageView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;

public class EditDosagePresenter {

	private int mTherapyId;
	private HivDataLayer mDataLayer;
	private EditDosageView mView;
	private Dosage mDosage;
	
	private EditDosagePresenter() {
	}
	
	public static EditDosagePresenter create(EditDosageView view) 
	throws ServiceNotFoundException {
		
		EditDosagePresenter presenter = new EditDosagePresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}

	/**
	 * A new dosage has notifications on and starts today, leaving the drug, quantities and timings
	 * for the user to fill in.
	 */
	public void initialize(int therapyId) {
		
		mTherapyId = therapyId;
		mDosage = new Dosage();
		
		mDosage.setNotify(true);
		
		mDosage.setStartDate(DateUtils.now());
		
		mView.setDosage(mDosage);
	}

	
	public void initialize(int therapyId, int dosageId) 
	throws DataException {
		
		mTherapyId = therapyId;

		try {
			
			mDataLayer.open();
			
			mDosage = mDataLayer.getDosageById(dosageId);
			
			if ( mDosage == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			mDosage.setDrug(mDataLayer.getDrugById(mDosage.getDrugId()));
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setDosage(mDosage);
	}
	
	/**
	 * Every check raises the same bare InvalidInputException, so the caller cannot tell which
	 * field failed. The minimum quantity is required only when the alarm is on.
	 */
	public void save() 
	throws InvalidInputException, DataException {
		
		if ( mDosage == null )
			throw new InvalidInputException();
		
		if ( mDosage.getDrugId() == 0 )
			throw new InvalidInputException();
		
		if ( mDosage.getDosageQuantity() == 0 )
			throw new InvalidInputException();
		
		if ( mDosage.getAvailableQuantity() == 0 )
			throw new InvalidInputException();
		
		if ( mDosage.isAlarm() && mDosage.getMinimumQuantity() == 0 )
			throw new InvalidInputException();
		
		if ( mDosage.getTimings() == null || mDosage.getTimings().length() == 0 )
			throw new InvalidInputException();
		
		if ( !DateUtils.isValid(mDosage.getStartDate()) )
			throw new InvalidInputException();
		
		mDosage.setTherapyId(mTherapyId);
		
		
		try {

			mDataLayer.open();
			
			if ( !mDataLayer.saveDosage(mDosage) )
				throw new DataException(DataException.ERROR_SAVING);
			
			boolean added = false;
			
			// The id is read before it is assigned, so added records whether this save inserted a
			// new row.
			if ( mDosage.getId() == 0 ) {
				added = true;
				
				mDosage.setId(mDataLayer.getLastInsertId());
				
				if ( mDosage.getId() == 0 )
					throw new DataException(DataException.ERROR_SAVING);
			}
			
			// Events are regenerated in the same open session: DOSAGE_ADDED for a new dosage,
			// DOSAGE_UPDATED for an edited one.
			PosologyFacade posologyFacade = new PosologyFacade(mDataLayer, true);
			
			posologyFacade.updateEvents(
					mTherapyId, 
					mDosage,
					(added ? PosologyFacade.DOSAGE_ADDED : PosologyFacade.DOSAGE_UPDATED));
		}
		finally {
			mDataLayer.close();
		}
		
		mView.onSaveComplete();
	}
	
	public void delete() 
	throws DataException {
		
		if ( mDosage == null )
			return;
		if ( mDosage.getId() == 0 )
			throw new DataException(DataException.ERROR_DELETING);
		
		try {
			
			mDataLayer.open();
			
			if ( !mDataLayer.deleteDosage(mDosage.getId()) )
				throw new DataException(DataException.ERROR_DELETING);

			PosologyFacade posologyFacade = new PosologyFacade(mDataLayer, true);
			
			// An InvalidInputException from regenerating events is ignored, so once the dosage row
			// is deleted the view is still told the delete completed.
			try {
				posologyFacade.updateEvents(mTherapyId, mDosage, PosologyFacade.DOSAGE_DELETED);
			}
			catch (InvalidInputException e) {
			}
		}
		finally {
			mDataLayer.close();
		}
		
		mView.onDeleteComplete();
	}
	
}
