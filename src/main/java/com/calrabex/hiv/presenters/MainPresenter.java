/*
 * Runs the startup check: create binds a view to the shared data layer, and initialize lists
 * users, asking the view to open the add-user screen when none exist.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.views.MainView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class MainPresenter {
	
	private HivDataLayer mDataLayer;
	private MainView mView;

	private MainPresenter() {
		
	}
	
	public static MainPresenter create(MainView view) throws ServiceNotFoundException {
		MainPresenter presenter = new MainPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize() throws DataException {
		try {
			mDataLayer.open();
		
			User[] users = mDataLayer.searchUsers();
			
			// A null list is a load failure, unlike an empty one, which means no user has been
			// created yet.
			if(users == null)
				throw new DataException(DataException.ERROR_LOADING);
				
			// se non ci sono utenti definiti, apro la view per la creazione del primo utente
			if(users.length==0) {
				mView.openAddUserView();
			}
		} finally {
			mDataLayer.close();
		}
	}
	
}
