/*
 * Lists city names and opens the station list for the tapped city. The presenter is initialized
 * first and supplies the names through setCities. Then the base class is initialized and reads
 * them back through getItems. A tap maps the position back to the same array.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;

import com.calrabex.hiv.adapters.SimpleListAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.calrabex.hiv.presenters.CitiesPresenter;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.views.CitiesView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CitiesActivity extends SimpleListActivity implements CitiesView {
	private CitiesPresenter mPresenter;

	private String[] mCities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			mPresenter = CitiesPresenter.create(this);
			// getItems reads mCities, so the presenter has to set it before super.initialize
			// builds the list.
			mPresenter.initialize();
			
			super.initialize();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	@Override
	protected void onItemClick(int position) {
		Intent i = new Intent(this, StationsListActivity.class);
		
		// The position is used as an index into mCities directly, since getItems kept the array's
		// order.
		i.putExtra("CITY", mCities[position]);
		// list the stations of the selected city
		i.putExtra("STRATEGY", StationsLoadStrategies.CITY);
		
		startActivity(i);
	}

	@Override
	protected List<Object> getItems() {
		// Arrays.asList is fixed-size, so its contents are copied into an ArrayList that can grow
		// or shrink.
		return new ArrayList<Object>(Arrays.asList(mCities));
	}

	@Override
	protected SimpleListAdapter.ItemFormatter getFormatter() {
		return null;
	}

	@Override
	protected String getSimpleListTitle() {
		return getString(R.string.cities);
	}

	@Override
	public void setCities(String[] cities) {
		mCities = cities;
	}
}
