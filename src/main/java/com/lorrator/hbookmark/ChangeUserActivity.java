/*
 * Lets the user pick another user from a list. onCreate asks ChangeUserPresenter to initialize,
 * and the presenter fills the list through setUsers. A tap passes the chosen user's id to
 * changeUser. When onUserChanged is called back, the activity ends with RESULT_OK, so its caller
 * can tell a change happened.
 */
package com.lorrator.hbookmark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.UsersAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.ChangeUserPresenter;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.views.ChangeUserView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class ChangeUserActivity extends NavbarActivity implements ChangeUserView, AdapterView.OnItemClickListener {
	private ChangeUserPresenter mPresenter;
	
	private ListView mUsersListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any of the three exceptions stops setup where it was thrown and shows a toast. The
		// activity stays open with whatever was built up to that point.
		try {
			setContentView(R.layout.change_user);
			
			// The presenter is created before the list view is looked up. It is initialized only
			// after the title is set, so setUsers finds mUsersListView ready.
			mPresenter = ChangeUserPresenter.create(this);
		
			mUsersListView = (ListView) findViewById(R.id.users);
		
			setNavbarTitle(R.string.select_user);
			
			mPresenter.initialize();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}

	@Override
	public void setUsers(User[] users) {
		UsersAdapter myListAdapter = new UsersAdapter(this, users);
		
		mUsersListView.setAdapter(myListAdapter);
		mUsersListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = (User)parent.getItemAtPosition(position);
		
		try {
			// On a DataException only a toast appears and the activity stays open, so the user can
			// pick again.
			mPresenter.changeUser(user.getId());
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	@Override
	public void onUserChanged() {
		// Finishing here returns to the caller. The result carries no data beyond RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
