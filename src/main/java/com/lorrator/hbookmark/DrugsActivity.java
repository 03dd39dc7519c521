/*
 * Works as a drug picker that hands its result back to the activity that started it. The presenter
 * supplies two arrays, shown as two sections: custom drugs under other_drugs first, then
 * antiretroviral drugs. Tapping a drug returns its id and name with RESULT_OK. The add button
 * opens EditDrugActivity. The list is rebuilt only when the editor returns RESULT_OK with a
 * non-zero action extra.
 */
package com.lorrator.hbookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.CustomDrugsAdapter;
import com.calrabex.hiv.adapters.DrugsAdapter;
import com.calrabex.hiv.adapters.SeparatedListAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.presenters.DrugsPresenter;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.views.DrugsView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class DrugsActivity extends NavbarActivity implements DrugsView, AdapterView.OnItemClickListener {
	/**
	 * Keys of the result extras filled in onItemClick.
	 */
	public static final String DATA_DRUGNAME = "drug_name";
	public static final String DATA_DRUGID = "drug_id";
	
	public static final int REQUEST_CODE = 4;

	private DrugsPresenter mPresenter;
	
	private ListView mDrugsListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.drugs);
			
			mPresenter = DrugsPresenter.create(this);
	
			mDrugsListView = (ListView) findViewById(R.id.drugs);
			
			// The add button is set up before the presenter loads data. A failure there then
			// leaves the button in place.
			setupToolbar();			
			setNavbarTitle(R.string.drugs);
		
			mPresenter.initialize();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	private void setupToolbar() {
		getNavbar().addButton(R.drawable.tb_add, new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DrugsActivity.this, EditDrugActivity.class);
				
				// The request code is matched in onActivityResult to decide whether to reload.
				startActivityForResult(i, EditDrugActivity.REQUEST_CODE);
			}
		});
	}

	@Override
	public void setDrugs(Drug[] drugs, Drug[] custom) {
		SeparatedListAdapter myListAdapter = new SeparatedListAdapter(this);
		CustomDrugsAdapter customDrugsAdapter = new CustomDrugsAdapter(this, custom);
		DrugsAdapter drugsAdapter = new DrugsAdapter(this, drugs);
		
		// The custom section goes first, so list positions of the antiretroviral drugs follow all
		// custom entries and both section headers.
		myListAdapter.addSection(getString(R.string.other_drugs), customDrugsAdapter);
		myListAdapter.addSection(getString(R.string.antiretroviral_drugs), drugsAdapter);
	
		mDrugsListView.setAdapter(myListAdapter);
		mDrugsListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every item in both sections is cast to Drug, so both adapters must return Drug objects.
		Drug drug = (Drug)parent.getItemAtPosition(position);
		
		// The extras are written onto the launching intent, and that intent becomes the result.
		// The caller gets back its own extras plus the id and name.
		getIntent().putExtra(DATA_DRUGID, drug.getId());
		getIntent().putExtra(DATA_DRUGNAME, drug.getName());
		
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is acted on only if both the request code and RESULT_OK match.
		if (resultCode == Activity.RESULT_OK && requestCode == EditDrugActivity.REQUEST_CODE) {
			// A missing action extra reads as 0 and causes no reload.
			if (data.getIntExtra("action", 0) != 0) {
				try {
					// initialize is called again to fetch both lists and rebuild the adapter, so a
					// new drug appears.
					mPresenter.initialize();
				} catch (DataException e) {
					AppUtils.displayShortToast(this, R.string.error_loading_data, false);
				} catch (NoUserException e) {
					AppUtils.displayShortToast(this, "User not set", false);
				}
			}				
		}
	}
}
