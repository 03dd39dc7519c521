/*
 * Keeps a therapy's calendar events in step with a change to one of its dosages. updateEvents
 * opens the data layer unless the caller manages it, dispatches on the kind of change, and closes
 * the layer in finally even when a step throws. Adding finds the user's first calendar, or saves a
 * new one, then saves each event the calendar generates for the dosage. Deleting removes that
 * dosage's events except completed ones, and updating deletes and then adds. Failures surface as
 * DataException carrying a loading, saving or deleting code.
 */
package com.calrabex.hiv.facades;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Therapy;
import com.calrabex.hiv.model.UserCalendar;
import com.calrabex.hiv.presenters.InvalidInputException;

import java.util.Enumeration;
import java.util.Vector;

public class PosologyFacade {

    private HivDataLayer mDataLayer;
    /**
     * When true, the caller has opened the layer and owns closing it, and this facade neither
     * opens nor closes it.
     */
    private boolean mIsDataLayerManagedExternally = false;

    public static final int DOSAGE_ADDED = 1;
    public static final int DOSAGE_DELETED = 2;
    public static final int DOSAGE_UPDATED = 3;

    public PosologyFacade(HivDataLayer dataLayer, boolean isDataLayerManagedExternally) {
        this.mDataLayer = dataLayer;
        this.mIsDataLayerManagedExternally = isDataLayerManagedExternally;
    }

    public void updateEvents(int therapyId, Dosage dosage, int dosageState) throws DataException, InvalidInputException {
        try {
            if (!mIsDataLayerManagedExternally)
                mDataLayer.open();
            // A dosageState that matches no constant does nothing beyond the open and close.
            switch (dosageState) {
                case DOSAGE_ADDED: updateEventsDosageAdded(therapyId, dosage); break;
                case DOSAGE_UPDATED: updateEventsDosageUpdated(therapyId, dosage); break;
                case DOSAGE_DELETED: updateEventsDosageDeleted(therapyId, dosage); break;
            }
        } finally {
            if (!mIsDataLayerManagedExternally)
                mDataLayer.close();
        }
    }

    private void updateEventsDosageAdded(int therapyId, Dosage dosage) throws DataException, InvalidInputException {
        Therapy therapy = mDataLayer.getTherapyById(therapyId);
        if (therapy == null) {            
            throw new DataException(DataException.ERROR_LOADING);
        }
        // A null result is treated as a load failure, while an empty array means the user has no
        // calendar yet and one is created.
        UserCalendar[] calendars = mDataLayer.searchUserCalendars(therapy.getUserId());
        UserCalendar calendar = null;
        if (calendars == null) {
            throw new DataException(DataException.ERROR_LOADING);
        }
        if (calendars.length > 0) {
            calendar = calendars[0];
        }
        if (calendar == null) {
            calendar = new UserCalendar();
            calendar.setUserId(therapy.getUserId());
            if (!mDataLayer.saveCalendar(calendar)) {
                throw new DataException(DataException.ERROR_SAVING);
            }
            // The new calendar has no id until it is saved, so the id is read back right after the
            // insert. Another insert through the layer in between would yield the wrong id.
            calendar.setId(mDataLayer.getLastInsertId());
        }
        // Catches a zero id from either the found calendar or the insert lookup before any event
        // is tied to it.
        if (calendar.getId() == 0) {
            throw new DataException(DataException.ERROR_LOADING, "Calendar ID is null");
        }
        // The raw Vector's elements are cast to CalendarEvent. Saving stops at the first failure,
        // and events saved before it are not removed here.
        Vector events = calendar.generateEvents(dosage);
        for (Enumeration eventsEnumeration = events.elements(); eventsEnumeration.hasMoreElements(); ) {
            CalendarEvent event = (CalendarEvent) eventsEnumeration.nextElement();
            if (!mDataLayer.saveCalendarEvent(event)) {
                throw new DataException(DataException.ERROR_SAVING);
            }
        }
    }

    private void updateEventsDosageUpdated(int therapyId, Dosage dosage) throws DataException, InvalidInputException  {
        // Delete must come first; reversed, the freshly added events would be deleted too. Events
        // in STATE_COMPLETE survive and the new ones are added alongside.
        updateEventsDosageDeleted(therapyId, dosage);
        updateEventsDosageAdded(therapyId, dosage);
    }

    private void updateEventsDosageDeleted(int therapyId, Dosage dosage) throws DataException, InvalidInputException  {
        Therapy therapy = mDataLayer.getTherapyById(therapyId);
        if (therapy == null)
            throw new DataException(DataException.ERROR_LOADING);
        // The user's first calendar, which the add path made or found.
        UserCalendar calendar = mDataLayer.searchUserCalendars(therapy.getUserId())[0];
        // Matches events by this calendar's id and the dosage's id, passed boxed as an Integer.
        CalendarEvent[] events = mDataLayer.searchCalendarEvent(calendar.getId(), null, new Integer(dosage.getId()), null, null);
        if(events == null) {
            throw new DataException(DataException.ERROR_LOADING);
        }
        // The first failed delete aborts the loop, and deletions already made stay in place.
        for (int i = 0; i < events.length; i++) {
            CalendarEvent calendarEvent = events[i];
            // completed events are kept
            if (calendarEvent.getState() != CalendarEvent.STATE_COMPLETE) {
                if (!mDataLayer.deleteCalendarEvent(calendarEvent.getId())) {
                    throw new DataException(DataException.ERROR_DELETING);
                }
            }
        }
    }
}
