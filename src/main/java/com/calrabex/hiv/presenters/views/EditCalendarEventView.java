/*
 * Editor for one calendar event, notified when a save, delete or dismiss finishes.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.CalendarEvent;

public interface EditCalendarEventView {

    public void setCalendarEvent(CalendarEvent event);
    public void onSaveComplete();
    public void onDeleteComplete();
    public void onDismissComplete();

}
