/*
 * Lists all stored users for a ChangeUserView and switches the application's current user through
 * UserController. Both methods open the shared data layer and close it in a finally block, and
 * they notify the view only after a successful load or switch.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.views.ChangeUserView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class ChangeUserPresenter {

	private HivDataLayer mDataLayer;
	private ChangeUserView mView;
	
	private ChangeUserPresenter() {
	}
	
	public static ChangeUserPresenter create(ChangeUserView view) 
	throws ServiceNotFoundException {
		
		ChangeUserPresenter presenter = new ChangeUserPresenter();
		
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		return presenter;
	}
	
	public void initialize() 
	throws DataException, NoUserException 
	{
		User[] users;
		
		try {
			
			mDataLayer.open();

			users = mDataLayer.searchUsers();
			
			if ( users == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			
		}
		finally {
			mDataLayer.close();
		}
		
		mView.setUsers(users);
	}

	public void changeUser(int userId)
	throws DataException {
		
		User user;
		
		try {
			
			mDataLayer.open();

			// A missing id gives ERROR_LOADING and leaves the current user unchanged, because the
			// controller's changeUser is reached only with a user that was found.
			user = mDataLayer.getUserById(userId);
			
			mDataLayer.close();
			
			if ( user == null )
				throw new DataException(DataException.ERROR_LOADING);
			
			// Change the user
			UserController.instance().changeUser(user);
		}
		finally {
			mDataLayer.close();
		}
		
		mView.onUserChanged();
	}
}
