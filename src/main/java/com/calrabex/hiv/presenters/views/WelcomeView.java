/*
 * Driven by WelcomePresenter, which reads the typed password and only logs an exception from
 * onSetWall.
 */
package com.calrabex.hiv.presenters.views;

public interface WelcomeView {

    public String getPassword();

    public void showDisclaimer();
    public void startWizard();
    public void requestPassword();
    public void onLoginComplete();
    public void onSetWall() throws Exception;

}
