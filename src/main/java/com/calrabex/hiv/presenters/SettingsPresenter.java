/*
 * Backs the settings screen. initialize discards SOS contacts left under
 * SosContactsPresenter.TEMP_USERID, loads all users and reads the REQUEST_PASSWORD preference,
 * then gives both to the view. The other methods each write one preference: REQUEST_PASSWORD as
 * "true" or "false", or WALLPAPER as the given path. Every method opens the shared data layer and
 * closes it in finally.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.views.SettingsView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.StringUtils;

public class SettingsPresenter {

	private HivDataLayer mDataLayer;
	private SettingsView mView;

	private SettingsPresenter() {
		
	}
	
	public static SettingsPresenter create(SettingsView view) throws ServiceNotFoundException {
		SettingsPresenter presenter = new SettingsPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize() throws DataException, NoUserException {
		User[] users = null;
		boolean confirmPassword = false;
		
		try {
			mDataLayer.open();
			
			// si procede alla cancellazione di tutti i sos contacts 
			// definiti per l'utente temporaneo (e quindi non assegnati ad 
			// un utente ...)
			SosContact[] contacts = mDataLayer.searchSosContacts(SosContactsPresenter.TEMP_USERID);
			
			// Contacts still under the temporary id were never moved to a real user id by
			// EditUserPresenter.save, so they are removed here.
			for(int i = 0; i<contacts.length; i++) {
				SosContact contact = contacts[i];
				
				if(!mDataLayer.deleteSosContact(contact.getId())) {
					throw new DataException(2);
				}
			}
			
			users = mDataLayer.searchUsers();
			
			if(users == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			String confirmPass = mDataLayer.getPreference("REQUEST_PASSWORD");
			
			// Only the exact string "true" turns the flag on; a missing, empty or other value
			// leaves it false.
			if(!StringUtils.isNullOrEmpty(confirmPass) && confirmPass.equals("true"))
				confirmPassword = true;
		} finally {
			mDataLayer.close();
		}
		
		// The view is called after close, so view code runs without the data layer open.
		mView.setUsers(users);
		
		mView.setPasswordRequired(confirmPassword);
	}
	
	public void enablePasswordRequest() throws DataException {
		try {
			mDataLayer.open();
			
			mDataLayer.setPreference("REQUEST_PASSWORD", "true");
		} finally {
			mDataLayer.close();
		}
		
	}
	
	public void disablePasswordRequest() throws DataException {
		try {
			mDataLayer.open();
			
			mDataLayer.setPreference("REQUEST_PASSWORD", "false");
		} finally {
			mDataLayer.close();
		}
	}

	public void setWallPaper(String path) throws DataException {
		try {
			mDataLayer.open();
			
			mDataLayer.setPreference("WALLPAPER", path);
		} finally {
			mDataLayer.close();
		}
	}
	
}
