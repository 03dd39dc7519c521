package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Drug;

/**
 * Receives two drug lists, with dosage drugs kept apart from the others.
 */
public interface DrugsView {

    public void setDrugs(Drug[] dosageDrugs, Drug[] otherDrugs);

}
