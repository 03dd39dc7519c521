/*
 * Lets the user pick a security question, type an answer and save both through the presenter. On a
 * completed save it signals the FIRST_START_WIZARD task through NotificationCenter. onCreate uses
 * two try blocks: a missing service returns early, while a data error during initialize only shows
 * a toast and leaves the screen usable. On confirm, the presenter reads the spinner's selection
 * and the typed answer through the getters.
 */
package com.lorrator.hbookmark;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.SecurityQuestion;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.SetSecurityAnswerPresenter;
import com.calrabex.hiv.presenters.views.SetSecurityAnswerView;
import com.calrabex.hiv.security.EmptySecurityDataException;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class SetSecurityAnswerActivity extends NavbarActivity implements SetSecurityAnswerView {
	private SetSecurityAnswerPresenter mPresenter;
	private Spinner mQuestionsSpinner;
	private EditText mAnswerEditText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        	

		try {
			mPresenter = SetSecurityAnswerPresenter.create(this);
	
			setContentView(R.layout.set_answer);
			super.hideSosButton();
			mQuestionsSpinner = (Spinner)findViewById(R.id.questions);
			mAnswerEditText = (EditText)findViewById(R.id.answer);
			
			Button confirmButton = (Button)findViewById(R.id.confirmButton);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm();
				}
			});
        } catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
			// If create threw, mPresenter is null, so returning here keeps the initialize call
			// below from running on it.
			return;
		}
    	try {
			// Runs after the spinner and edit text are assigned, so setQuestions can attach its
			// adapter.
			mPresenter.initialize();
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}
	
	/**
	 * An empty security-data error and a data error both show the same saving-error toast.
	 */
	private void confirm() {
		try {
			mPresenter.confirm();
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		} catch (EmptySecurityDataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		}
	}
	
	@Override
	public void setQuestions(SecurityQuestion[] questions) {
		// ArrayAdapter shows each question through its toString.
		ArrayAdapter<SecurityQuestion> adapter = new ArrayAdapter<SecurityQuestion>(this,
                android.R.layout.simple_spinner_item, questions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mQuestionsSpinner.setAdapter(adapter);		
	}

	@Override
	public SecurityQuestion getSelectedQuestion() {
		// Spinner returns null when nothing is selected, for example when the questions array was
		// empty.
		return (SecurityQuestion)mQuestionsSpinner.getSelectedItem();
	}

	@Override
	public String getAnswer() {
		// The text as typed, untrimmed.
		return mAnswerEditText.getText().toString();
	}

	@Override
	public void onSaveComplete() {
		// Signals the waiting FIRST_START_WIZARD task. Its value and flag must match what the
		// waiting side expects.
		NotificationCenter.instance().completeTask(Tasks.FIRST_START_WIZARD, false);
	}
}
