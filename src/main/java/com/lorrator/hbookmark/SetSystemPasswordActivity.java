/*
 * Collects a new password twice and saves it through the presenter, which reads both fields
 * through the getters. After a save, the mode from the launching intent decides the next step:
 * wizard mode opens the security-answer screen, and normal mode closes this one.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.presenters.InvalidPasswordConfirmException;
import com.calrabex.hiv.presenters.InvalidPasswordException;
import com.calrabex.hiv.presenters.SetSystemPasswordPresenter;
import com.calrabex.hiv.presenters.views.SetSystemPasswordView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class SetSystemPasswordActivity extends NavbarActivity implements SetSystemPasswordView {
	/**
	 * Intent extra key whose int value selects MODE_NORMAL or MODE_WIZARD.
	 */
	public static final String DATA_MODE = "mode";
	
	public static final int MODE_NORMAL = 1;
	public static final int MODE_WIZARD = 2;
	
	private SetSystemPasswordPresenter mPresenter;
	private EditText mPasswordEdit;
	private EditText mConfirmPasswordEdit;
	/**
	 * Stays MODE_NORMAL when the extra is absent or when setup fails before the mode is read.
	 */
	private int mMode = MODE_NORMAL;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);        	
		
        try {
			mPresenter = SetSystemPasswordPresenter.create(this);
	
			setContentView(R.layout.set_password);
			super.hideSosButton();
			// getIntExtra returns MODE_NORMAL when the launching intent has no DATA_MODE extra.
			mMode = getIntent().getIntExtra(DATA_MODE, MODE_NORMAL);
			
			mPasswordEdit = (EditText)findViewById(R.id.password);
			mConfirmPasswordEdit = (EditText)findViewById(R.id.passwordConfirm);
			
			Button confirmButton = (Button)findViewById(R.id.confirmButton);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm();
				}
			});
			
        } catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
		}
	}

	private void confirm() {
		try {
			// Invalid passwords and mismatched confirmations each get their own toast, and storage
			// failures show the saving error.
			mPresenter.confirm();
		} catch (InvalidPasswordException e) {
			AppUtils.displayShortToast(this, R.string.invalid_password, false);
		} catch (InvalidPasswordConfirmException e) {
			AppUtils.displayShortToast(this, R.string.invalid_password_confirm, false);			
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}		
	}

	@Override
	public void onSaveComplete() {
		// Only values 1 and 2 act. Any other mode value leaves the screen open with no further
		// step. With mode 2, SetSecurityAnswerActivity starts with request code 1, and this screen
		// stays beneath it.
		if(mMode == MODE_WIZARD) {
			Intent intent = new Intent(this, SetSecurityAnswerActivity.class);
			startActivityForResult(intent, 1);
		}
		else if(mMode == MODE_NORMAL) {
			finish();
		}
	}

	@Override
	public String getPassword() {
		return mPasswordEdit.getText().toString();
	}

	@Override
	public String getPasswordConfirm() {
		return mConfirmPasswordEdit.getText().toString();
	}	
}
