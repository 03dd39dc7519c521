/*
 * Receives the array of notificable calendar events for display on screen.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.CalendarEvent;

public interface NotificationsView {

    public void setNotificableEvents(CalendarEvent events[]);

}
