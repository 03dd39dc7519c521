/*
 * Supplies a password and its confirmation, and is told when saving finishes.
 */
package com.calrabex.hiv.presenters.views;

public interface SetSystemPasswordView {

    public String getPassword();
    public String getPasswordConfirm();
    public void onSaveComplete();

}
