/*
 * Screen that receives the user list and is notified after a user change.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.User;

public interface ChangeUserView {

    public void setUsers(User[] users);
    public void onUserChanged();

}
