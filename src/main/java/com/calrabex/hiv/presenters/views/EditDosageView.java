/*
 * Editor for one dosage, notified when its save or delete finishes.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Dosage;

public interface EditDosageView {

    public void setDosage(Dosage dosage);
    public void onSaveComplete();
    public void onDeleteComplete();

}
