/*
 * Supports password recovery by security question. initialize reads the stored security data,
 * looks up its question by id and shows the question text. recover compares the user's answer with
 * the stored one and, on a match, shows the stored password. Both close the data layer in finally
 * and call the view only after closing it.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.model.SecurityQuestion;
import com.calrabex.hiv.presenters.views.RecoverPasswordView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.StringUtils;

public class RecoverPasswordPresenter {

	private HivDataLayer mDataLayer;
	private RecoverPasswordView mView;

	private RecoverPasswordPresenter() {
		
	}
	
	public static RecoverPasswordPresenter create(RecoverPasswordView view) throws ServiceNotFoundException {
		RecoverPasswordPresenter presenter = new RecoverPasswordPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		return presenter;
	}
	
	public void initialize() throws DataException {
		String question = null;
		
		try {
			mDataLayer.open();
			
			SecurityData securityData = mDataLayer.getSecurityData();
			
			// Missing security data and an unknown question id are both reported as loading
			// errors.
			if(securityData == null)
				throw new DataException(DataException.ERROR_LOADING);
		
			SecurityQuestion securityQuestion = mDataLayer.getSecurityQuestionById(securityData.getQuestionId());
			
			if(securityQuestion == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			question = securityQuestion.getText();
		} finally {
			mDataLayer.close();
		}
	
		mView.setQuestion(question);
	}
	
	public void recover() throws DataException, InvalidInputException, InvalidAnswerException {
		String password = null;
		
		String answer = mView.getAnswer();
		
		// Empty input is rejected before the data layer is opened.
		if(StringUtils.isNullOrEmpty(answer)) {
			throw new InvalidInputException();
		}
		
		try {
			mDataLayer.open();
			
			SecurityData securityData = mDataLayer.getSecurityData();
			
			if(securityData == null || securityData.getAnswer() == null)
				throw new DataException(DataException.ERROR_LOADING);
		
			// The match is an exact, case-sensitive String.equals, so "Rome" does not match
			// "rome".
			if(!securityData.getAnswer().equals(answer)) {
				throw new InvalidAnswerException();
			}
			
			password = securityData.getPassword();
		} finally {
			mDataLayer.close();
		}
		
		// tutto ok mostro la password
		mView.showPassword(password);
	}
	
}
