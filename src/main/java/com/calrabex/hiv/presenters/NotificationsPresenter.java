/*
 * Finds calendar events whose notification time has come for the current user and hands them to
 * the view. checkNotifications takes the user from UserController, uses the first of that user's
 * calendars, and queries its events between a date 48 hours back and now. An event is due when it
 * is flagged to notify, not yet notified, has a valid date and time, and its start minus its
 * notification offset is not after now. Due events are filled in by CalendarPresenter.fillEvent,
 * marked notified and saved, so a later call skips them.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.model.UserCalendar;
import com.calrabex.hiv.presenters.views.NotificationsView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NotificationsPresenter {

	private HivDataLayer mDataLayer;
	private NotificationsView mView;

	private NotificationsPresenter() {
		
	}
	
	public static NotificationsPresenter create(NotificationsView view) throws ServiceNotFoundException {
		NotificationsPresenter presenter = new NotificationsPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void checkNotifications() throws DataException, NoUserException {
		try {
			User user = UserController.instance().getCurrentUser();
			
			if(user == null)
				throw new NoUserException();
			
			mDataLayer.open();
			
			UserCalendar[] calendars = mDataLayer.searchUserCalendars(user.getId());
			
			if(calendars == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			UserCalendar calendar = null;
			
			if(calendars.length > 0) {
				// utilizzo il primo
				calendar = calendars[0];
			}
			
			// nessun calendario: non c'è nulla da notificare
			if(calendar==null){
				// Without a calendar it returns before setNotificableEvents, so the view is not
				// updated.
				return;
			}
			
			Calendar twoDaysAgo = Calendar.getInstance();
			// 48 hours in milliseconds: 1000*60*60*48 = 172,800,000, which fits in an int.
			twoDaysAgo.setTime(new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 48)));
			
			String twoDaysAgoStr = DateUtils.make(twoDaysAgo);

			CalendarEvent[] events = mDataLayer.searchCalendarEvent(calendar.getId(), null, null, 
					twoDaysAgoStr, DateUtils.now());
			
			Vector notificableEvents = new Vector();
			
			long now = System.currentTimeMillis();
			
			for(int i=0; i<events.length; i++) {
				CalendarEvent event = events[i];
				
				if(!event.isAlreadyNotified() && event.isNotify()) {
					
					// calcolo la data/ora
					
					if(DateUtils.isValid(event.getDate()) && TimeUtils.isValid(event.getTime())) {
						// Calendar.getInstance starts from the current moment, so seconds and
						// milliseconds stay those of now; only the date, hour and minute come from
						// the event.
						Calendar eventDate = Calendar.getInstance();
						
						eventDate.set(Calendar.YEAR, DateUtils.getYear(event.getDate()));
						eventDate.set(Calendar.MONTH, DateUtils.getMonth(event.getDate()));
						eventDate.set(Calendar.DAY_OF_MONTH, DateUtils.getDay(event.getDate()));
						
						eventDate.set(Calendar.HOUR_OF_DAY, TimeUtils.getHours(event.getTime()));
						eventDate.set(Calendar.MINUTE, TimeUtils.getMinutes(event.getTime()));
						
						long time = eventDate.getTime().getTime();
						// The notification type acts as a lead time in milliseconds: an event at
						// 10:00 with 900000 becomes due from 9:45.
						time = time - event.getNotificationType();
						
						if(time <= now) {
							CalendarPresenter.fillEvent(event, mDataLayer);
							
							notificableEvents.addElement(event);
							
							// Each event is marked and saved in the same pass; a failed save
							// throws before the view gets any events, while earlier events in the
							// loop stay saved as notified.
							event.setAlreadyNotified(true);
							
							if(!mDataLayer.saveCalendarEvent(event)) {
								throw new DataException(DataException.ERROR_SAVING);
							}
						}
					}
				}
			}
			
			// The Vector is copied into a typed array, which is empty when nothing is due.
			CalendarEvent[] notificableEventsArray = new CalendarEvent[notificableEvents.size()];
			notificableEvents.copyInto(notificableEventsArray);
			
			mView.setNotificableEvents(notificableEventsArray);
		} finally {
			mDataLayer.close();
		}
	}
}
