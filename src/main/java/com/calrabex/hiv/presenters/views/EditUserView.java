/*
 * Editor for one user, notified when its save or delete finishes.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.User;

public interface EditUserView {

    public void setUser(User user);
    public void onSaveComplete();
    public void onDeleteComplete();

}
