/*
 * Loads the current user's calendar and the events in a date window for a CalendarView. initialize
 * finds or creates the user's calendar, hands it to the view and then calls loadEvents, which
 * needs mUserCalendar to be set. Each step opens the shared data layer and closes it in a finally
 * block before the view is updated, so the view gets only fully loaded data. Events are grouped by
 * date through EventsGroupsBuilder.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.model.EventsGroup;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.model.UserCalendar;
import com.calrabex.hiv.presenters.views.CalendarView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.EventsGroupsBuilder;
import com.calrabex.hiv.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarPresenter {

	/**
	 * Each value is the length of the load window in days and is used directly as a day count in
	 * loadEvents.
	 */
	public final static int EVENTS_DAY = 1;
	public final static int EVENTS_WEEK = 7;
	public final static int EVENTS_MONTH = 30;
	
	private HivDataLayer mDataLayer;
	private CalendarView mView;
	private UserCalendar mUserCalendar;
	
	private CalendarPresenter() {
	}
	
	public static CalendarPresenter create(CalendarView view) 
	throws ServiceNotFoundException {
		
		CalendarPresenter presenter = new CalendarPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}
	
	/**
	 * When the user has several calendars, only the first one found is used. When there are none,
	 * a new one is saved and its id is taken from the last insert, where 0 counts as a failed
	 * save.
	 */
	public void initialize(int loadType) 
	throws DataException, NoUserException {
		
		try {
		
			User currentUser = UserController.instance().getCurrentUser();
			
			if ( currentUser == null )
				throw new NoUserException();
			
			mDataLayer.open();

			UserCalendar[] calendars = mDataLayer.searchUserCalendars(currentUser.getId());
			
			if ( calendars == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			if ( calendars.length == 0 ) {
				
				mUserCalendar = new UserCalendar();
				
				mUserCalendar.setUserId(currentUser.getId());
				
				if ( !mDataLayer.saveCalendar(mUserCalendar) )
					throw new DataException(DataException.ERROR_SAVING);

				mUserCalendar.setId(mDataLayer.getLastInsertId());

				if ( mUserCalendar.getId() == 0 )
					throw new DataException(DataException.ERROR_LOADING);
				
			}
			else
				mUserCalendar = calendars[0];
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setCalendar(mUserCalendar);
		
		// Runs after close because loadEvents opens the data layer itself.
		loadEvents(loadType);
	}

	/**
	 * Only TYPE_DOSAGE events get their dosage and drug attached. Other types are left
	 * unchanged.
	 */
	public static void fillEvent(CalendarEvent event, HivDataLayer dataLayer) {
		
		// The event is a dosage, retrieve the dosage
		if ( event.getType() == CalendarEvent.TYPE_DOSAGE ) {
			
			Dosage dosage = dataLayer.getDosageById(event.getDosageId());
			Drug drug = dataLayer.getDrugById(dosage.getDrugId());
			
			dosage.setDrug(drug);
			event.setDosage(dosage);
		}
	}
	
	public void loadEvents(int loadType) 
	throws DataException {
		
		EventsGroup[] groups;
		
		try {
			
			mDataLayer.open();
			
			Calendar cal = Calendar.getInstance();
			
			String date = mView.getStartDate();
			
			if ( StringUtils.isNullOrEmpty(date) )
				date = DateUtils.now();
			
			cal.set(Calendar.YEAR, DateUtils.getYear(date));
			cal.set(Calendar.MONTH, DateUtils.getMonth(date));
			cal.set(Calendar.DAY_OF_MONTH, DateUtils.getDay(date));

			String startDate = date;
			String endDate;
			
			long calendarTime = cal.getTime().getTime();
			
			// loadType counts days: with EVENTS_WEEK and a start on day D the end date becomes
			// D+7, and EVENTS_MONTH always adds 30 days whatever the month's length.
			calendarTime += (loadType * 86400000L);
			
			cal.setTime(new Date(calendarTime));

			endDate = DateUtils.make(cal);

			// A single-day load uses the start date as both bounds instead of the following day.
			if ( loadType == EVENTS_DAY )
				endDate = date;
			
			CalendarEvent[] events = mDataLayer.searchCalendarEvent(
					mUserCalendar.getId(),
					null,
					null,
					startDate, 
					endDate);
			
			if ( events == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			EventsGroupsBuilder builder = new EventsGroupsBuilder();
			
			for (int i = 0; i < events.length; i++) {
				CalendarEvent event = events[i];
				
				fillEvent(event, mDataLayer);
				
				// Events are grouped by their date string after fillEvent has attached the dosage
				// and drug.
				builder.addEvent(event.getDate(), event);
			}
			
			groups = new EventsGroup[builder.getGroups().size()];
			
			builder.getGroups().copyInto(groups);
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setEventsGroups(groups);
	}
}
