/*
 * Manages SOS contacts for one user: initialize fixes the user id for later calls and shows that
 * user's contacts, saveSosContact checks a contact and stores it under that id, and
 * deleteSosContact removes one by id. A user id of 0, meaning a user not yet saved, is replaced by
 * TEMP_USERID. Contacts entered before the user exists collect there until EditUserPresenter.save
 * reassigns them or SettingsPresenter.initialize deletes them.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.presenters.views.SosContactsView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.StringUtils;

public class SosContactsPresenter {

	/**
	 * Placeholder owner id for contacts of an unsaved user; it must not collide with a real user
	 * id.
	 */
	public static final int TEMP_USERID = 99999999;
	
	private HivDataLayer mDataLayer;
	private SosContactsView mView;
	
	/**
	 * Set by initialize and read by saveSosContact, so initialize must be called first.
	 */
	private int mUserId;

	private SosContactsPresenter() {
		
	}
	
	public static SosContactsPresenter create(SosContactsView view) throws ServiceNotFoundException {
		SosContactsPresenter presenter = new SosContactsPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize(int userId) throws DataException {
		mUserId = userId;
		
		try {
			mDataLayer.open();			
						
			SosContact[] contacts = mDataLayer.searchSosContacts(mUserId!=0?mUserId:TEMP_USERID);
			
			if(contacts == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			mView.setSosContacts(contacts);
		} finally {
			mDataLayer.close();
		}
	}
	
	public void saveSosContact(SosContact sosContact) throws InvalidInputException, DataException {
		if(StringUtils.isNullOrEmpty(sosContact.getDescription()))
			throw new InvalidInputException();
		
		if(StringUtils.isNullOrEmpty(sosContact.getNumber()))
			throw new InvalidInputException();
		
		if(mUserId == 0)
			sosContact.setUserId(TEMP_USERID);
		else
			sosContact.setUserId(mUserId);
		
		try {
			mDataLayer.open();
			
			if (!mDataLayer.saveSosContact(sosContact))
				throw new DataException(DataException.ERROR_SAVING);
			
			// A new contact gets its generated id, so the caller's object matches the stored row.
			if(sosContact.getId() == 0)
				sosContact.setId(mDataLayer.getLastInsertId());
			
			// Unlike the other view callbacks here, this runs while the data layer is still open.
			mView.onSosContactSaved();
		} finally {
			mDataLayer.close();
		}		
	}
	
	public void deleteSosContact(int sosContactId) throws DataException {
		try {
			mDataLayer.open();
			
			if (!mDataLayer.deleteSosContact(sosContactId))
				throw new DataException(DataException.ERROR_DELETING);
		} finally {
			mDataLayer.close();
		}	
		
		mView.onSosContactDeleted();
	}
}
