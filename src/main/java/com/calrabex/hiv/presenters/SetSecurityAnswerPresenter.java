/*
 * Lets the user pick a security question and set its answer. initialize loads the questions for
 * the current language from LanguageService and gives them to the view. confirm reads the chosen
 * question and answer from the view and writes them into the existing security data record. create
 * looks up both the data layer and the language service, and confirm needs a security data record
 * to exist already, such as the one SetSystemPasswordPresenter writes.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.model.SecurityQuestion;
import com.calrabex.hiv.presenters.views.SetSecurityAnswerView;
import com.calrabex.hiv.security.EmptySecurityDataException;
import com.calrabex.hiv.services.LanguageService;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class SetSecurityAnswerPresenter {

	private HivDataLayer mDataLayer;
	private SetSecurityAnswerView mView;
	private LanguageService mLanguageService;

	private SetSecurityAnswerPresenter() {
		
	}
	
	public static SetSecurityAnswerPresenter create(SetSecurityAnswerView view) throws ServiceNotFoundException {
		SetSecurityAnswerPresenter presenter = new SetSecurityAnswerPresenter();
		presenter.mView = view;
		presenter.mDataLayer = (HivDataLayer)ServiceLocator.instance().getService("HIV_DATA_LAYER");
		presenter.mLanguageService = (LanguageService)ServiceLocator.instance().getService("LANGUAGE_SERVICE");
		return presenter;
	}
	
	public void initialize() throws DataException {
		try {
			mDataLayer.open();
			
			SecurityQuestion[] questions = mDataLayer.searchSecurityQuestions(mLanguageService.getCurrentLanguage());
			
			if(questions == null)
				throw new DataException(DataException.ERROR_LOADING);
			
			mView.setQuestions(questions);
		} finally {
			mDataLayer.close();
		}
	}
	
	public void confirm() throws DataException, EmptySecurityDataException, InvalidInputException {
		SecurityQuestion question = mView.getSelectedQuestion();
		String answer = mView.getAnswer();
		
		// Nothing is opened unless a question is selected and the answer is non-empty.
		if(question == null || answer == null || answer.length() == 0) {
			throw new InvalidInputException();
		}
		
		try {
			mDataLayer.open();
			
			SecurityData securityData = mDataLayer.getSecurityData();
			
			// Without a stored record there is nothing to attach the answer to, so this raises
			// EmptySecurityDataException rather than creating a record.
			if(securityData == null)
				throw new EmptySecurityDataException();

			securityData.setQuestionId(question.getId());
			securityData.setAnswer(answer);
			
			if(!mDataLayer.saveSecurityData(securityData)) {
				throw new DataException(DataException.ERROR_SAVING);
			}
		} finally {
			mDataLayer.close();
		}
		
		mView.onSaveComplete();
	}
}
