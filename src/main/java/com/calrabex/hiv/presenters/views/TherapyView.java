/*
 * Receives the current user's therapy first, then its dosages with drugs attached.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Therapy;

public interface TherapyView {

    public void setTherapy(Therapy therapy);
    public void setDosages(Dosage dosages[]);

}
