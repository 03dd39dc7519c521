/*
 * Lists regions and opens the station list for the tapped region. onCreate initializes the
 * presenter before the base list's initialize, and getItems reads mRegions, so setRegions must
 * have stored the array by the time the list asks for its items. The overridden base methods
 * supply the items, the label for each row, the title and the click handling.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;

import com.calrabex.hiv.adapters.SimpleListAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.calrabex.hiv.model.Region;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.RegionsPresenter;
import com.calrabex.hiv.presenters.views.RegionsView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionsActivity extends SimpleListActivity implements RegionsView {
    private Region[] mRegions;
    private RegionsPresenter mPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mPresenter = RegionsPresenter.create(this);
	    	mPresenter.initialize();
			
			super.initialize();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(this, StationsListActivity.class);
		// The position indexes mRegions directly, which works because getItems keeps the array
		// order: tapping the third row, position 2, sends mRegions[2].getCode() as REGIONID.
		intent.putExtra("REGIONID", mRegions[position].getCode());
		intent.putExtra("STRATEGY", StationsLoadStrategies.REGION);
		startActivity(intent);
	}
	
	@Override
	protected List<Object> getItems() {
		// Arrays.asList gives a fixed-size view, so the copy into a new ArrayList yields a list
		// that can grow or shrink. If setRegions never ran, mRegions is null and this throws.
		return new ArrayList<Object>(Arrays.asList(mRegions));
	}
	
	@Override
	protected SimpleListAdapter.ItemFormatter getFormatter() {
		return new SimpleListAdapter.ItemFormatter() {
			@Override
			public String format(Object item) {
				// The cast holds because getItems supplies only Region objects.
				Region region = (Region)item;
				return region.getDescription();
			}
		};
	}
	
	@Override
	protected String getSimpleListTitle() {
		return getString(R.string.regions);
	}

	@Override
	public void setRegions(Region[] regions) {
		// Stores the caller's array reference, not a copy.
		mRegions = regions;
	}
}
