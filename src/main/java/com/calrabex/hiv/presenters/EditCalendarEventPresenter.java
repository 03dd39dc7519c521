/*
 * Edits a single CalendarEvent for an EditCalendarEventView: one initialize overload builds a new
 * event, the other loads a stored one, and save, delete and dismiss then act on that mEvent.
 * mCalendarId, set by both initialize overloads, is written back onto the event at save time. Each
 * data operation opens the shared data layer and closes it in a finally block. The view's
 * completion callbacks run inside the try, so they fire only after the write succeeded.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.presenters.views.EditCalendarEventView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.TimeUtils;

public class EditCalendarEventPresenter {

	private int mCalendarId;
	private HivDataLayer mDataLayer;
	private EditCalendarEventView mView;
	private CalendarEvent mEvent;
	
	private EditCalendarEventPresenter() {
	}
	
	public static EditCalendarEventPresenter create(EditCalendarEventView view) 
	throws ServiceNotFoundException {
		
		EditCalendarEventPresenter presenter = new EditCalendarEventPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}
	
	/**
	 * A new event starts at the current date and time with notifications on, and it has no id
	 * until save assigns one.
	 */
	public void initialize(int calendarId, int eventType) 
	{
		mCalendarId = calendarId;
		mEvent = new CalendarEvent();
		mEvent.setCalendarId(calendarId);
		mEvent.setDate(DateUtils.now());
		mEvent.setTime(TimeUtils.now());
		mEvent.setType(eventType);
		mEvent.setNotify(true);
		
		mView.setCalendarEvent(mEvent);
	}

	
	/**
	 * Loads an existing event. Dosage events (TYPE_DOSAGE) must resolve both their dosage and its
	 * drug, otherwise ERROR_LOADING.
	 */
	public void initialize(int calendarId, int eventType, int eventId) 
	throws DataException {
		
		mCalendarId = calendarId;
		
		try {
			
			mDataLayer.open();

			mEvent = mDataLayer.getCalendarEventById(eventId);
			
			if ( mEvent == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			if ( mEvent.getType() == CalendarEvent.TYPE_DOSAGE ) {
				
				mEvent.setDosage(mDataLayer.getDosageById(mEvent.getDosageId()));
				
				if ( mEvent.getDosage() == null )
					throw new DataException(DataException.ERROR_LOADING);
				
				mEvent.getDosage().setDrug(mDataLayer.getDrugById(mEvent.getDosage().getDrugId()));
				
				if ( mEvent.getDosage().getDrug() == null )
					throw new DataException(DataException.ERROR_LOADING);
			}
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setCalendarEvent(mEvent);
	}
	
	public void save() 
	throws InvalidInputException, DataException {
		
		if ( mEvent == null )
			throw new InvalidInputException();
		
		if ( !DateUtils.isValid(mEvent.getDate()) )
			throw new InvalidInputException();
		
		mEvent.setCalendarId(mCalendarId);
		
		try {

			mDataLayer.open();
			
			if ( !mDataLayer.saveCalendarEvent(mEvent) )
				throw new DataException(DataException.ERROR_SAVING);
			
			// An id of 0 marks an event that was never stored, so the id comes from the last
			// insert; a 0 after that means the insert produced no id.
			if ( mEvent.getId() == 0 ) {
				mEvent.setId(mDataLayer.getLastInsertId());
				
				if ( mEvent.getId() == 0 )
					throw new DataException(DataException.ERROR_SAVING);
			}
			
			mView.onSaveComplete();
		}
		finally {
			mDataLayer.close();
		}
	}
	
	public void delete() 
	throws DataException {
		
		// With no event there is nothing to delete and the call returns quietly, while an event
		// that was never saved has id 0 and is reported as a delete error.
		if ( mEvent == null )
			return;
		if ( mEvent.getId() == 0 )
			throw new DataException(DataException.ERROR_DELETING);
		
		try {
			
			mDataLayer.open();
			
			if ( !mDataLayer.deleteCalendarEvent(mEvent.getId()) )
				throw new DataException(DataException.ERROR_DELETING);
			
			mView.onDeleteComplete();
		}
		finally {
			mDataLayer.close();
		}
	}
	
	public void dismiss() 
	throws InvalidInputException, DataException {
		
		if ( mEvent == null )
			throw new InvalidInputException();
		
		try {
			
			mDataLayer.open();
			
			if ( mEvent.getType() == CalendarEvent.TYPE_DOSAGE ) {
				
				// Needs the dosage attached by the loading initialize overload. One dose is taken
				// from the stock and the result is clamped at zero: 1 left with a dose of 2 gives
				// -1, which is stored as 0.
				int availableQuantity = mEvent.getDosage().getAvailableQuantity() - mEvent.getDosage().getDosageQuantity();
				
				mEvent.getDosage().setAvailableQuantity( Math.max(0, availableQuantity) );
				
				if ( !mDataLayer.saveDosage(mEvent.getDosage()) )
					throw new DataException(DataException.ERROR_SAVING);
			}
			
			// The event is marked done and saved after the dosage stock has been written.
			mEvent.setDone(true);
			
			if ( !mDataLayer.saveCalendarEvent(mEvent) )
				throw new DataException(DataException.ERROR_SAVING);
			
			mView.onDismissComplete();
		}
		finally {
			mDataLayer.close();
		}
	}

	
}
