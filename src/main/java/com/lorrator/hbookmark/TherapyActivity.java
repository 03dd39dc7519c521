/*
 * Shows the dosages of the current user's therapy and lets the user add or edit one in
 * EditDosageActivity. setTherapy stores the therapy whose id every edit request carries.
 * setDosages switches between the dosage list and an empty-therapy message.
 * mPresenter.initialize() runs at creation, after an edit that reports an action, and whenever
 * UserController reports a user change, so all three refresh paths go through the same call.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrabex.hiv.adapters.DosagesAdapter;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Therapy;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.TherapyPresenter;
import com.calrabex.hiv.presenters.views.TherapyView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class TherapyActivity extends NavbarActivity
							 implements TherapyView, AdapterView.OnItemClickListener, UserController.OnUserChangedListener {
	private TherapyPresenter mPresenter;
	
	private ListView mDosagesListView;
	private Button mIntButtonTop;
	private Button mIntButtonBottom;
	private Therapy mTherapy;
	private boolean mIsInteractionsOpen = true;
	private View mDrugsInteractionsContainer;
	private Button mOpenInteractionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try {
        	setContentView(R.layout.therapy);
        	
			// The presenter is created after setContentView. A ServiceNotFoundException therefore
			// still leaves the layout shown, but no listener, list handler or button is wired.
			mPresenter = TherapyPresenter.create(this);
        	// Paired with removeListener in onDestroy. It is registered once the presenter exists,
        	// since a user change uses it.
        	UserController.instance().addListener(this);

			mDosagesListView = (ListView) findViewById(R.id.dosagesList);
			mDosagesListView.setOnItemClickListener(this);
			
			Button newDosageButton = (Button) findViewById(R.id.newDosageButton);
			newDosageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newDosage();
				}
			});

			super.showNavbarLogo();

			mPresenter.initialize();

		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this,
					"ServiceNotFound: " + e.getMessage(), false);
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

	@Override
	public void setTherapy(final Therapy therapy) {
		mTherapy = therapy;
	}

	@Override
	public void setDosages(final Dosage[] dosages) {
		// Null and empty are treated alike: the title bar and list are hidden and the noTherapy
		// view is shown. Otherwise the reverse happens, with a fresh adapter built on every call.
		if (dosages == null || dosages.length <= 0) {
			findViewById(R.id.titleBar).setVisibility(View.GONE);
			findViewById(R.id.noTherapy).setVisibility(View.VISIBLE);
			mDosagesListView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
			findViewById(R.id.noTherapy).setVisibility(View.GONE);
			mDosagesListView.setVisibility(View.VISIBLE);
			DosagesAdapter adapter = new DosagesAdapter(TherapyActivity.this,
					dosages);

			mDosagesListView.setAdapter(adapter);
		}
	}
	
	/**
	 * Reads mTherapy, so setTherapy must have run first. Unlike onItemClick, no dosageId extra is
	 * sent here.
	 */
	private void newDosage() {
		Intent intent = new Intent( this, EditDosageActivity.class );
		intent.putExtra("therapyId", mTherapy.getId() );
		
		startActivityForResult(intent, EditDosageActivity.REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == EditDosageActivity.REQUEST_CODE) {
			// 0 is also the default when the extra is absent, so an editor result without an
			// action leaves the list as it is.
			int action = data.getIntExtra("action", 0);
			// any performed action requires a reload
			if (action != 0) {
				try {
					mPresenter.initialize();
				} catch (DataException e) {
					AppUtils.displayShortToast(this, R.string.error_loading_data, false);
				} catch (NoUserException e) {
					AppUtils.displayShortToast(this, "User not set", false);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's Dosage supplies dosageId, which is sent along with the therapy id. The
		// result comes back to onActivityResult under the same request code.
		Dosage dosage = (Dosage) parent.getItemAtPosition(position);
		
		Intent intent = new Intent( this, EditDosageActivity.class );
		intent.putExtra("therapyId", mTherapy.getId() );
		intent.putExtra("dosageId", dosage.getId());
		
		startActivityForResult(intent, EditDosageActivity.REQUEST_CODE);
	}

	@Override
	public void onUserChanged() {
		try {
			mPresenter.initialize();
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
}
