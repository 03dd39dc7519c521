/*
 * Collects CalendarEvent objects under a group label and returns them as an array in the order
 * they were added.
 */
package com.calrabex.hiv.model;

import java.util.Vector;

public class EventsGroup {
    
    
    private String mGroup;
    private Vector mEvents;
    
    public EventsGroup() {
        this.mEvents = new Vector();
    }
    
    public void addEvent(CalendarEvent event) {
        this.mEvents.addElement(event);
    }
    
    public String getGroup() {
        return this.mGroup;
    }
    
    public void setGroup(String group) {
        this.mGroup = group;
    }
    
    /**
     * Copies the list into a new array on each call, so changes to the returned array leave the
     * group's list untouched; the events themselves are shared.
     */
    public CalendarEvent[] getEvents() {
        CalendarEvent[] array = new CalendarEvent[this.mEvents.size()];
        this.mEvents.copyInto(array);
        return (array);
    }

}
