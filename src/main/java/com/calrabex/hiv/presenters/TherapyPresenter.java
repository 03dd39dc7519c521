/*
 * Shows the current user's therapy and its dosages, creating and saving an empty therapy when the
 * user has none. initialize reads the user from UserController and does all lookups on one open of
 * the data layer, closing it in finally. It feeds the view as it goes, so the therapy may already
 * be shown when a later dosage load fails.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Therapy;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.views.TherapyView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class TherapyPresenter {

    private HivDataLayer mDataLayer;
    private TherapyView mView;

    private TherapyPresenter() {

    }

    public static TherapyPresenter create(TherapyView view) throws ServiceNotFoundException {
        TherapyPresenter presenter = new TherapyPresenter();
        presenter.mView = view;
        presenter.mDataLayer = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
        return presenter;
    }

    /**
     * Throws NoUserException when UserController reports no current user, before the data layer is
     * opened.
     */
    public void initialize() throws DataException, NoUserException {
        try {
            User user = UserController.instance().getCurrentUser();
            if (user == null) throw new NoUserException();
            mDataLayer.open();
            Therapy therapies[] = mDataLayer.searchTherapy(user.getId());
            if (therapies == null) throw new DataException(DataException.ERROR_LOADING);
            Therapy therapy = null;
            // Only the first therapy found is used; an empty result leads to creating a new one
            // below.
            if (therapies.length > 0) therapy = therapies[0];
            if (therapy == null) {
                therapy = new Therapy();
                therapy.setUserId(user.getId());
                if (!mDataLayer.saveTherapy(therapy)) throw new DataException(DataException.ERROR_SAVING, "Therapy");
                // The id comes from getLastInsertId right after the save, so no other insert may
                // run between these two calls.
                therapy.setId(mDataLayer.getLastInsertId());
            }
            mView.setTherapy(therapy);
            Dosage dosages[] = mDataLayer.searchDosages(therapy.getId());
            if (dosages == null) throw new DataException(DataException.ERROR_LOADING);
            // Each dosage gets its Drug object attached by id before the array reaches the view.
            for (Dosage dosage : dosages) {
                dosage.setDrug(mDataLayer.getDrugById(dosage.getDrugId()));
            }
            mView.setDosages(dosages);
        }
        finally {
            mDataLayer.close();
        }
    }

}
