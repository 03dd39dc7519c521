/*
 * Calendar screen contract: supplies its start date as a string and receives the calendar with
 * grouped events.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.EventsGroup;
import com.calrabex.hiv.model.UserCalendar;

public interface CalendarView {

    public String getStartDate();
    public void setEventsGroups(EventsGroup[] groups);
    public void setCalendar(UserCalendar calendar);

}
