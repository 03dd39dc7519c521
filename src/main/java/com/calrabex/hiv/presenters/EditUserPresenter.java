/*
 * Drives the user edit screen: create binds a view to the shared data layer, initialize puts a
 * blank or stored User into the view, and save or delete validate that User and write it. Each
 * data operation opens the layer and closes it in a finally block. Saving a new user takes its id
 * from the last insert and moves SOS contacts kept under SosContactsPresenter.TEMP_USERID onto
 * that id. Deleting a user also removes that user's SOS contacts.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.views.EditUserView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;

public class EditUserPresenter {

	private HivDataLayer mDataLayer;
	private EditUserView mView;
	
	/**
	 * The user being edited; null until one of the initialize methods runs, and both save and
	 * delete act on it.
	 */
	private User mUser;

	private EditUserPresenter() {
		
	}
	
	public static EditUserPresenter create(EditUserView view) throws ServiceNotFoundException {
		EditUserPresenter presenter = new EditUserPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	/**
	 * Starts editing a fresh User; save treats an id of 0 as an insert.
	 */
	public void initialize() {
		mUser = new User();
		mView.setUser(mUser);
	}
	
	public void initialize(int userId) throws DataException {
		try {
			mDataLayer.open();
			
			mUser = mDataLayer.getUserById(userId);
			
			// An unknown id comes back as null and is reported as a loading error.
			if(mUser == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			mView.setUser(mUser);
		} finally {
			mDataLayer.close();
		}
	}
	
	public void save() throws DataException, InvalidInputException {
		if(mUser == null)
			throw new InvalidInputException();
		
		// Nickname must be non-empty and the birthday valid per DateUtils before anything is
		// written.
		if(mUser.getNickname() == null || mUser.getNickname().length() == 0)
			throw new InvalidInputException();
		
		if(!DateUtils.isValid(mUser.getBirthday()))
			throw new InvalidInputException();
				
		try {
			mDataLayer.open();
			
			if (!mDataLayer.saveUser(mUser))
				throw new DataException(3);
			
			// è un nuovo insert : lo giro così all'utente appena creato 
			// e per sostiuirli l'userId dei contatti sos provvisori
			if(mUser.getId() == 0) {
				// mi serve l'id del nuovo utente creato.
				int lastInsert = mDataLayer.getLastInsertId();
				
				// The id is still 0 here, so saveUser inserted a row; the new key comes from
				// getLastInsertId, and 0 from it counts as a failed save.
				if(lastInsert == 0)
					throw new DataException(DataException.ERROR_SAVING);
					
				mUser.setId(lastInsert);
				
				// trasferisco i contatti sos relativi all'utente temporaneo
				SosContact[] contacts = mDataLayer.searchSosContacts(SosContactsPresenter.TEMP_USERID);
				
				// Contacts added before the user existed were stored under TEMP_USERID; each is
				// re-pointed to the new id and saved, so SettingsPresenter.initialize no longer
				// deletes them.
				for(int i = 0; i<contacts.length; i++) {
					SosContact contact = contacts[i];
					contact.setUserId(mUser.getId());
			
					if(!mDataLayer.saveSosContact(contact)) {
						throw new DataException(DataException.ERROR_SAVING);
					}
				}
			}
			
			mDataLayer.close();
			
			// When no user is current, the user just saved becomes the current one.
			if(UserController.instance().getCurrentUser() == null)
				UserController.instance().changeUser(mUser);
			
		} finally {
			mDataLayer.close();
		}
		
		// tutto ok!
		mView.onSaveComplete();
	}

	/**
	 * When no user was loaded, it does nothing, and onDeleteComplete is not called either.
	 */
	public void delete() throws DataException, NoUserException {
		// tutto ok, elimino l'utente
		if(mUser != null) {
			// A user never saved (id 0) has no row to delete.
			if(mUser.getId()==0)
				throw new DataException(DataException.ERROR_DELETING);
				
			// The user currently selected in UserController can't be deleted; this raises
			// NoUserException.
			if(mUser.getId()==UserController.instance().getCurrentUser().getId())
				throw new NoUserException();
				
			try {
				mDataLayer.open();
				
				if (!mDataLayer.deleteUser(mUser.getId()))
					throw new DataException(DataException.ERROR_DELETING);
				
				// devo eliminare anche i sos contacts relativi all'utente
				SosContact[] contacts = mDataLayer.searchSosContacts(mUser.getId());
				
				for(int i = 0; i<contacts.length; i++) {
					SosContact contact = contacts[i];
			
					if(!mDataLayer.deleteSosContact(contact.getId())) {
						throw new DataException(DataException.ERROR_DELETING);
					}
				}
			} finally {
				mDataLayer.close();
			}
			
			// tutto ok!
			mView.onDeleteComplete();
		}
	}
	
}
