/*
 * Receives the user list and whether a password is currently required.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.User;

public interface SettingsView {

    public void setUsers(User users[]);
    public void setPasswordRequired(boolean required);

}
