/*
 * Editor for one drug, notified when its save or delete finishes.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Drug;

public interface EditDrugView {

    public void setDrug(Drug drug);
    public void onSaveComplete();
    public void onDeleteComplete();

}
