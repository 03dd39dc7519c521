/*
 * Shows the user's security question and, on request, reveals the recovered password in a dialog.
 * onCreate creates the presenter, builds the layout and wires the recover button, and only then
 * initializes the presenter. The view methods give the presenter this screen's typed answer and
 * places to show the question and the password. Failures from the presenter end as short toasts
 * rather than closing the screen.
 */
package com.lorrator.hbookmark;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.presenters.InvalidAnswerException;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.RecoverPasswordPresenter;
import com.calrabex.hiv.presenters.views.RecoverPasswordView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class RecoverPasswordActivity extends NavbarActivity implements RecoverPasswordView {
	private EditText mAnswerEdit;
	private RecoverPasswordPresenter mPresenter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        	
		
        try {
			// If create throws ServiceNotFoundException, the rest of the block is skipped, so no
			// layout is set and mAnswerEdit stays null.
			mPresenter = RecoverPasswordPresenter.create(this);
	
			setContentView(R.layout.recover_password);
			super.hideSosButton();
			mAnswerEdit = (EditText)findViewById(R.id.answer);
			
			Button recover = (Button)findViewById(R.id.recoverButton);
			recover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recover();
				}
			});

			// Initialization runs last, after mAnswerEdit and the button exist, so view callbacks
			// such as setQuestion can find their widgets.
			mPresenter.initialize();
        } catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	/**
	 * Each presenter failure maps to its own toast: a wrong answer, invalid input, or a data error
	 * shown as a saving error.
	 */
	private void recover() {
		try {
			mPresenter.recover();
		} catch (InvalidAnswerException e) {
			AppUtils.displayShortToast(this, R.string.invalid_answer, false);			
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}
	}

	@Override
	public String getAnswer() {
		// Returns the field text as typed, without trimming, and an empty field gives "".
		return mAnswerEdit.getText().toString();
	}

	@Override
	public void showPassword(String password) {
		Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.recover_password);
		alert.setMessage(password);

		// A null listener means OK simply closes the dialog.
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	@Override
	public void setQuestion(String question) {
		// The question view is looked up on each call rather than kept in a field.
		TextView questionView = (TextView)findViewById(R.id.question);
		questionView.setText(question);
	}
}
