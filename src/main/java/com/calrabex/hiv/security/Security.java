/*
 * Checks user input against the single SecurityData record read from the HivDataLayer given to the
 * constructor. Each check reads the data again, so it sees the latest stored values. Missing data
 * raises EmptySecurityDataException, and a mismatch raises the matching "bad" exception. Normal
 * return means the check passed.
 */
package com.calrabex.hiv.security;

import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;

public class Security {
	
	private HivDataLayer mDataLayer;
	
	public Security(HivDataLayer dataLayer) {
		mDataLayer = dataLayer;
	}
	
	public void checkSystemPassword(String password) throws BadSystemPasswordException, EmptySecurityDataException {
		SecurityData securityData = mDataLayer.getSecurityData();
		
		if (securityData == null || securityData.getPassword() == null) {
			throw new EmptySecurityDataException();
		}
		
		if (!securityData.getPassword().equals(password)) {
			throw new BadSystemPasswordException();
		}
	}
	
	public void checkSecurityQuestion(int questionId, String answer) throws BadAnswerException, EmptySecurityDataException {
		SecurityData securityData = mDataLayer.getSecurityData();
		
		// A stored password is required here too, so the question can't be checked unless a
		// password also exists.
		if (securityData == null || securityData.getPassword() == null || securityData.getAnswer() == null) {
			throw new EmptySecurityDataException();
		}
		
		// Both the answer, compared case-sensitively, and the question id must match. A null
		// answer argument always fails.
		if (!securityData.getAnswer().equals(answer) || securityData.getQuestionId() != questionId) {
			throw new BadAnswerException();
		}
	}

}
