/*
 * Receives city names as plain strings for display on screen.
 */
package com.calrabex.hiv.presenters.views;

public interface CitiesView {

    public void setCities(String[] cities);

}
