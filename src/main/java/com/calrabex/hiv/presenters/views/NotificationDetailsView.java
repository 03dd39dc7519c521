/*
 * Shows one notification's title, time, details and drug icon strings, and is told when dismissal
 * finishes.
 */
package com.calrabex.hiv.presenters.views;

public interface NotificationDetailsView {

    public void setTitle(String title);
    public void setTime(String time);
    public void setDetails(String details);
    public void setDrugIcon(String icon);
    public void onDismissComplete();

}
