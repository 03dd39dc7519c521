/*
 * Sets the app password: confirm checks the password and its confirmation from the view, stores
 * the password in the security data record, creating the record if none exists, and notifies the
 * view once the data layer is closed.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.presenters.views.SetSystemPasswordView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class SetSystemPasswordPresenter {

	private HivDataLayer mDataLayer;
	private SetSystemPasswordView mView;

	private SetSystemPasswordPresenter() {
		
	}
	
	public static SetSystemPasswordPresenter create(SetSystemPasswordView view) throws ServiceNotFoundException {
		SetSystemPasswordPresenter presenter = new SetSystemPasswordPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void confirm() throws InvalidPasswordException, InvalidPasswordConfirmException, DataException {
		String password = mView.getPassword();
		String passwordConfirm = mView.getPasswordConfirm();
		
		// At least 5 characters are needed: "abcd" fails and "abcde" passes.
		if(password == null || password.length() < 5) {
			throw new InvalidPasswordException();
		}
		
		// This runs after the length rule, so a short password reports InvalidPasswordException
		// even when the two entries differ.
		if(!password.equals(passwordConfirm)) {
			throw new InvalidPasswordConfirmException();
		}
		
		try {
			mDataLayer.open();
			
			SecurityData securityData = mDataLayer.getSecurityData();
			
			// On first setup a new record is created here; SetSecurityAnswerPresenter.confirm
			// later needs it to exist.
			if(securityData == null)
				securityData = new SecurityData();

			securityData.setPassword(password);
			
			if(!mDataLayer.saveSecurityData(securityData)) {
				throw new DataException(DataException.ERROR_SAVING);
			}
		} finally {
			mDataLayer.close();
		}
		
		mView.onSaveComplete();
	}
}
