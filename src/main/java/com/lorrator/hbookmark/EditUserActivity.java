/*
 * Edits or creates a user profile with nickname, sex and birthday, driven by an EditUserPresenter
 * that calls back through the EditUserView methods. onCreate builds the form and navbar, then
 * initializes the presenter with the user id from the intent, or with no id for a new user.
 * setUser copies the presenter's User into the widgets and keeps it in mUser. save writes the
 * widgets back into that same object before asking the presenter to persist it. onSaveComplete and
 * onDeleteComplete end the activity with RESULT_OK, and only the former returns the user id under
 * DATA_USERID.
 */
package com.lorrator.hbookmark;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.EditUserPresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.views.EditUserView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EditUserActivity extends NavbarActivity implements EditUserView {
	
	/**
	 * Intent extra holding the id of the user to edit.
	 */
	public final static String DATA_USERID = "USERID";
	
	/**
	 * The code used to identify this activity.
	 */
	public final static int REQUEST_CODE = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The presenter is created before the layout is set, so a ServiceNotFoundException
			// here leaves the activity with no content view and only the toast from the catch
			// below.
			mPresenter = EditUserPresenter.create(this);
			this.setContentView(R.layout.edit_user);
			
			// Initialize the UI
			mNicknameEditText = (EditText)findViewById(R.id.nickname);
			mSexSpinner = (Spinner)findViewById(R.id.sex);
			mBirthdayButton = (Button)findViewById(R.id.birthday);
			mBirthdayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBirthday();
				}
			});
			
			// Configure the SOS contacts button
			Button manageContactsButton = (Button)this.findViewById(R.id.sosContactsButton);
			// The SOS contacts action is reachable both from this in-form button and from the
			// navbar button below, and both open SosContactsActivity for mUser.
			manageContactsButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					openContacts();
				}
			});
			
			// Add the SOS contacts and Save buttons to the Navbar
			getNavbar().addButton(R.drawable.tb_soscontacts, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openContacts();
				}
			});
			getNavbar().addButton(R.drawable.tb_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			this.setNavbarTitle(R.string.users);
			
			// The spinner adapter is installed before the presenter is initialized. setSex selects
			// by position, so a setUser call made during initialization would otherwise find no
			// items to select.
			loadSexes();
			
			// A missing extra yields 0, which means a new user: no Delete button is added and the
			// presenter is initialized without an id. For example, an intent carrying USERID 5
			// gets the Delete button and initialize(5).
			int userId = this.getIntent().getIntExtra(DATA_USERID, 0);
			if (userId != 0) {
				
				// Add the "Delete" button
				getNavbar().addButton(R.drawable.tb_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete();
					}
				});
				
				mPresenter.initialize(userId);
			}
			else {
				mPresenter.initialize();
			}
		}
		catch(ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		}
		catch(DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}
	
	private void loadSexes() {
		// Order matters here: index 0 holds the male entry and index 1 the female entry. getSex
		// and setSex rely on this when they convert between spinner position and sex value.
		SexInfo[] adapterData = { new SexInfo(User.SEX_MALE, getString(R.string.male)), new SexInfo(User.SEX_FEMALE, getString(R.string.female)) };

		ArrayAdapter<SexInfo> sexArrayAdapter = new ArrayAdapter<SexInfo>(this, android.R.layout.simple_spinner_item, adapterData);
		sexArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSexSpinner.setAdapter(sexArrayAdapter);
	}

	/**
	 * Shows a date picker dialog to select the user's birthday
	 */
	private void selectBirthday() {
		// The picker opens on today's date, and setMaxDate below caps it at the current moment so
		// a future birthday cannot be chosen.
		Calendar c = new GregorianCalendar();
		DatePickerDialog datePicker = new DatePickerDialog(
				this, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker delivers monthOfYear zero-based (January is 0), and it is
						// passed to DateUtils.make unchanged. setBirthday then shows the result on
						// the button and stores it for save.
						mSelectedDate = DateUtils.make(year, monthOfYear, dayOfMonth);
						setBirthday(mSelectedDate);
					}
				},
				c.get(GregorianCalendar.YEAR),
				c.get(GregorianCalendar.MONTH),
				c.get(GregorianCalendar.DAY_OF_MONTH));
		
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Currently an empty implementation.
	}	
	
	private void delete() {
		// The confirmation dialog is titled with mUser's nickname, so it relies on setUser having
		// run. The Delete button exists only when a nonzero user id was passed in.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(mUser.getNickname());
		alert.setMessage(R.string.confirm_deletion);
		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A NoUserException from the presenter gets its own message about deleting the
					// current user. Success is reported through onDeleteComplete, which closes the
					// activity.
					mPresenter.delete();
				}
				catch(DataException e) {
					AppUtils.displayShortToast(EditUserActivity.this, R.string.error_saving_data, false);
				}
				catch(NoUserException e) {
					AppUtils.displayShortToast(EditUserActivity.this, R.string.error_deleting_current_user, false);
				}
			}
		});
		// A null listener on the negative button just dismisses the dialog.
		alert.setNegativeButton(R.string.cancel, null);
		alert.show();		
	}	
	
	private void save() {
		try {
			// The form values are written into mUser, the object received through setUser, and
			// then the presenter saves. On failure the activity stays open with a toast; on
			// success onSaveComplete finishes it. The birthday is null if neither setUser nor the
			// picker ever supplied one.
			mUser.setBirthday(getBirthday());
			mUser.setNickname(getNickname());
			mUser.setSex(getSex());
			mPresenter.save();
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		}
	}

	private EditText mNicknameEditText;
	private Spinner mSexSpinner;
	private Button mBirthdayButton;
	private EditUserPresenter mPresenter;
	private User mUser;	
	/**
	 * Birthday string shown on the button. It is set by the date picker and by setBirthday, and
	 * save reads it through getBirthday.
	 */
	private String mSelectedDate;

	private String getNickname() {
		return mNicknameEditText.getText().toString();
	}
	private void setNickname(String nickname) {
		mNicknameEditText.setText(nickname);
	}

	private int getSex() {
		// The spinner contains:
		//   index 0: male
		//   index 1: female
		// So sex is index + 1
		return mSexSpinner.getSelectedItemPosition() + 1;
	}
	private void setSex(int sex) {
		// The spinner contains:
		//   index 0: male
		//   index 1: female
		// So sex is index + 1 and index is (sex - 1)
		mSexSpinner.setSelection(sex - 1);
	}

	private String getBirthday() {
		return mSelectedDate;
	}
	/**
	 * A null or empty birthday clears the button text and shows the "birthday" hint instead.
	 */
	private void setBirthday(String birthday) {
		// Storing the value here keeps mSelectedDate in step with the button, so save writes
		// exactly what the user sees.
		mSelectedDate = birthday;
		
		// Show the birthday in the button
		if (birthday != null && birthday.length() > 0) {
			mBirthdayButton.setText(birthday);
			mBirthdayButton.setHint(null);
		}
		else {
			mBirthdayButton.setText(null);
			mBirthdayButton.setHint(R.string.birthday);
		}
	}

	private void openContacts() {
		Intent intent = new Intent(this, SosContactsActivity.class);
		// The child activity receives the user id under the same DATA_USERID key this activity
		// reads from its own intent.
		intent.putExtra(DATA_USERID, mUser.getId());
		startActivity(intent);
	}

	@Override
	public void onSaveComplete() {
		// Make mUser's id the result of this activity
		this.getIntent().putExtra(DATA_USERID, mUser.getId());
		// The launching intent, now carrying the saved user's id, is returned as the result so the
		// caller can read it back with DATA_USERID.
		this.setResult(RESULT_OK, this.getIntent());
		this.finish();
	}

	@Override
	public void setUser(User user) {
		// The presenter calls this with the user to edit. The reference is kept so save, delete
		// and openContacts all act on the same object.
		mUser = user;
		setNickname(mUser.getNickname());
		setSex(mUser.getSex());
		setBirthday(mUser.getBirthday());
	}
	
	/**
	 * Used internally to display the information relative to the sex.
	 */
	class SexInfo {
		public int sex;
		public String description = "";
		public SexInfo(int s, String d) {
			sex = s;
			description = d;
		}		
		/**
		 * ArrayAdapter renders each item through toString, so the spinner shows the localized
		 * description rather than the numeric sex.
		 */
		public String toString() {
			return description;
		}
	}

	@Override
	public void onDeleteComplete() {
		// Deletion returns RESULT_OK with no data intent, unlike onSaveComplete, so the caller
		// gets no user id back.
		this.setResult(RESULT_OK);
		this.finish();
	}
	
}
