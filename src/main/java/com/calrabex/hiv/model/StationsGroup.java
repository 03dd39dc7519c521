/*
 * Collects Station objects under a group label and returns them as an array in the order they were
 * added.
 */
package com.calrabex.hiv.model;

import java.util.Vector;

public class StationsGroup {
    
    
    private String mGroup;
    private Vector mStations;
    
    public StationsGroup() {
        this.mStations = new Vector();
    }
    
    public void addStation(Station station) {
        this.mStations.addElement(station);
    }
    
    public String getGroup() {
        return this.mGroup;
    }
    
    public void setGroup(String group) {
        this.mGroup = group;
    }
    
    /**
     * Builds a fresh array on each call, so reordering or nulling its slots does not change the
     * stored list.
     */
    public Station[] getStations() {
        Station[] array = new Station[this.mStations.size()];
        this.mStations.copyInto(array);
        return (array);
    }

}
