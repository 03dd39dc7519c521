/*
 * Settings screen with the user list, a password-required checkbox, a change-user button, a
 * wallpaper button and toolbar buttons for changing the password and adding a user. It registers
 * with the UserController singleton in onCreate and unregisters in onDestroy, and onUserChanged
 * keeps the change-user label in step with the current user. User edits and wallpaper picks come
 * back through onActivityResult, keyed by request code, which reloads the presenter or stores the
 * chosen wallpaper.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.calrabex.hiv.adapters.UsersAdapter;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.controllers.UserController.OnUserChangedListener;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.SettingsPresenter;
import com.calrabex.hiv.presenters.views.SettingsView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class SettingsActivity extends NavbarActivity implements SettingsView, OnItemClickListener, OnUserChangedListener {
	private SettingsPresenter mPresenter;
	private ListView mUsersListView;
	private CheckBox mPasswordCheckBox;
	private Button mChangeUserButton;
    /**
     * Must differ from EditUserActivity.REQUEST_CODE, used for user edits. That way
     * onActivityResult can tell the wallpaper result apart.
     */
    private final int REQUEST_CODE_WALLPAPER = 10;
    private Button wallbutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Unlike the other screens, the layout is set before the presenter is created, so a
			// missing service still leaves the layout visible.
			setContentView(R.layout.settings);
			mPresenter = SettingsPresenter.create(this);
	
			mUsersListView = (ListView)findViewById(R.id.users);
			mPasswordCheckBox = (CheckBox)findViewById(R.id.requirePassword);
	
			mPasswordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						if(isChecked)
							mPresenter.enablePasswordRequest();
						else
							mPresenter.disablePasswordRequest();
					} catch (DataException e) {
						AppUtils.displayShortToast(SettingsActivity.this, R.string.error_saving_data, false);
					}
				}
			});
			
			mChangeUserButton = (Button)findViewById(R.id.changeUserButton);
			mChangeUserButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeUser();
				}
			});
			
			wallbutton = (Button) findViewById(R.id.wallbutton);	        // pulsante
	        	wallbutton.setOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
		        	  Intent it = new Intent(SettingsActivity.this, WallChangeActivity.class);

		        	  startActivityForResult(it,REQUEST_CODE_WALLPAPER);
	        	}
	        	});


			// Sets the initial button label directly, since no change notification has arrived
			// yet. It needs mChangeUserButton, which is assigned above.
			onUserChanged();
			setupToolbar();
			// Paired with removeListener in onDestroy, so the singleton stops calling this
			// activity once it is destroyed.
			UserController.instance().addListener(this);
			
        	// Initialization can also fail with NoUserException, which shows a plain "User not
        	// set" toast.
        	mPresenter.initialize();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	@Override
	protected void onDestroy() {
		UserController.instance().removeListener(this);
		
		super.onDestroy();
	}
	
	private void setupToolbar() {
		// The change-password screen starts without a result, while add-user starts for a result
		// so a new user reloads the list.
		getNavbar().addButton(R.drawable.tb_change_password, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, SetSystemPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		getNavbar().addButton(R.drawable.tb_add, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, EditUserActivity.class);
				// EditUserActivity.REQUEST_CODE makes onActivityResult reload the users when the edit
				// returns RESULT_OK.
				startActivityForResult(intent, EditUserActivity.REQUEST_CODE);
			}
		});
	}
	
	@Override
	public void setUsers(User[] users) {
		UsersAdapter usersAdapter = new UsersAdapter(this, users);		
		mUsersListView.setAdapter(usersAdapter);
		mUsersListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same request code as adding is used, so onActivityResult reloads the list after
		// either an edit or an add returns RESULT_OK.
		User user = (User)parent.getItemAtPosition(position);
		
		Intent intent = new Intent(this, EditUserActivity.class);
		intent.putExtra("USERID", user.getId());
		startActivityForResult(intent, EditUserActivity.REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		 // Reloading happens only after a successful return from a screen started with
		 // EditUserActivity.REQUEST_CODE. The "change password" screen is started without a result,
		 // so it never triggers a reload.
		 if (resultCode == RESULT_OK) {
		if(requestCode == EditUserActivity.REQUEST_CODE) {// eseguo chiamata solo se proviene da altre activity
			try {
				mPresenter.initialize();
			} catch (DataException e) {
				AppUtils.displayShortToast(this, R.string.error_loading_data, false);
			} catch (NoUserException e) {
				AppUtils.displayShortToast(this, "User not set", false);
			}
		}
		 }
		
		 // Check which request we're responding to
		    switch(requestCode)
		    {
		        // The wallpaper result is handled separately from user edits. On RESULT_OK, the
		        // "result" string extra goes to the presenter as is, and getStringExtra returns
		        // null if that extra is missing.
		        case REQUEST_CODE_WALLPAPER:
					// Make sure the request was successful
					if (resultCode == RESULT_OK) {
						Log.w ("iperdesign", "salvo");
						try {
							String result= data.getStringExtra("result");
							mPresenter.setWallPaper(result);
						} catch (DataException e) {
							AppUtils.displayShortToast(SettingsActivity.this,R.string.error_loading_data, false);
						}
					}
		            break;
		    }
	}
	
	private void changeUser() {
		Intent intent = new Intent(this, ChangeUserActivity.class);
		startActivity(intent);
	}
	
	// Interface methods
	@Override
	public void setPasswordRequired(boolean isPasswordRequired) {
		// setChecked fires the listener set in onCreate whenever the state actually changes, so
		// the presenter's enable or disable method then runs as well.
		mPasswordCheckBox.setChecked(isPasswordRequired);
	}

	@Override
	public void onUserChanged() {
		// For a user with nickname Sam, the label reads Sam followed by the change_user string in
		// parentheses.
		mChangeUserButton.setText(String.format("%s (%s)", 
				UserController.instance().getCurrentUser().getNickname(), getString(R.string.change_user)));
	}
}
