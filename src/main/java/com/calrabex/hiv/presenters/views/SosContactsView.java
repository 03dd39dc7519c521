/*
 * Receives SOS contacts and is notified after a contact is saved or deleted.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.SosContact;

public interface SosContactsView {

    public void setSosContacts(SosContact[] contacts);
    public void onSosContactSaved();
    public void onSosContactDeleted();

}
