/*
 * Lists provinces on a SimpleListActivity screen and opens StationsListActivity for the tapped
 * one. onCreate runs the presenter's initialize before the base class initialize, since getItems
 * copies mProvinces, which only setProvinces assigns.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;

import com.calrabex.hiv.adapters.SimpleListAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.calrabex.hiv.model.Province;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.ProvincesPresenter;
import com.calrabex.hiv.presenters.views.ProvincesView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvincesActivity extends SimpleListActivity implements ProvincesView{
	private ProvincesPresenter mPresenter;
	private Province[] mProvinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			mPresenter = ProvincesPresenter.create(this);
			// If create or initialize throws, super.initialize is skipped and only a toast is
			// shown.
			mPresenter.initialize();
			
			super.initialize();
		} catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException ex) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(this, StationsListActivity.class);
		// The position indexes mProvinces directly, which works because getItems keeps the array's
		// order.
		intent.putExtra("PROVINCEID", mProvinces[position].getId());
		intent.putExtra("STRATEGY", StationsLoadStrategies.PROVINCE);
		startActivity(intent);
	}

	@Override
	protected List<Object> getItems() {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList the base class can
		// change.
		return new ArrayList<Object>(Arrays.asList(mProvinces));
	}

	@Override
	protected SimpleListAdapter.ItemFormatter getFormatter() {
		return new SimpleListAdapter.ItemFormatter() {
			@Override
			public String format(Object item) {
				// The cast holds because every item comes from mProvinces through getItems.
				Province province = (Province)item;
				return province.getDescription();
			}
		};
	}

	@Override
	protected String getSimpleListTitle() {
		return getString(R.string.provinces);
	}

	@Override
	public void setProvinces(Province[] provinces) {
		mProvinces = provinces;
	}
}
