/*
 * Main screen contract exposing only the request to open user creation.
 */
package com.calrabex.hiv.presenters.views;

public interface MainView {

    public void openAddUserView();

}
