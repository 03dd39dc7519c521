/*
 * Shows one station, chosen by the station id in the launching intent: its description, a
 * region/city/province line and a list of its divisions. A StationDetailsPresenter, created with
 * this activity as its view, delivers the data through setStation, setDivisions and setPosition.
 * Tapping a division opens a menu to call it, show it on a map or get directions. The directions
 * choice first asks the presenter to update the position, then reads mPosition, which only
 * setPosition fills.
 */
package com.lorrator.hbookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.adapters.StationDivisionsAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;
import com.calrabex.hiv.presenters.StationDetailsPresenter;
import com.calrabex.hiv.presenters.views.StationDetailsView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class StationDetailsActivity extends NavbarActivity implements
		StationDetailsView {

	public static final String DATA_STATIONID = "STATIONID";
	public static final int REQUEST_CODE = 24;

	private TextView mTitleTextView;
	private TextView mDetailsTextView;
	private ListView mDivisionsList;

	private StationDetailsPresenter mPresenter;

	private Station mStation;
	private StationDivision[] mDivisions;
	private GeoPoint mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// init presenter
			mPresenter = StationDetailsPresenter.create(this);

			// init UI elements
			setContentView(R.layout.station_details);

			setNavbarTitle(R.string.stations_list);

			mTitleTextView = (TextView) findViewById(R.id.title);
			mDetailsTextView = (TextView) findViewById(R.id.details);
			mDivisionsList = (ListView) findViewById(R.id.divisions);

			// get station id and initialize presenter
			int stationId = getIntent().getIntExtra(
					StationDetailsActivity.DATA_STATIONID, 0);
			// A missing extra gives 0, and loading is skipped, so the views stay empty.
			if (stationId != 0) {
				mPresenter.initialize(stationId);
			}

		} catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "
					+ ex.getMessage(), false);
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, "Error loading station", false);
		} catch (Exception ex) {
			AppUtils.displayShortToast(this, ex.getMessage(), false);
			ex.printStackTrace();
		}
	}

	public void setDivisions(StationDivision[] divisions) {
		// save divisions
		mDivisions = divisions;

		// display divisions
		StationDivisionsAdapter adapter = new StationDivisionsAdapter(this,
				mDivisions);
		mDivisionsList.setAdapter(adapter);
		// The click listener is set again each time divisions are delivered, replacing the earlier
		// one.
		mDivisionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				StationDivision division = (StationDivision) adapter
						.getItemAtPosition(position);
				clickDivision(division);
			}
		});
	}

	private void clickDivision(final StationDivision division) {
		// display option menu
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(division.getDivision());
		alert.setItems(R.array.menu_division, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Intent intent = null;
				
				// An index other than 0, 1 or 2 leaves intent null, and nothing is started.
				switch (item) {
					case 0: // dial
						// ACTION_CALL places the call directly, without stopping at the dialer.
						intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse(String.format("tel:%s", division.getPhone())));
						break;
					case 1: // map
						intent = new Intent(Intent.ACTION_VIEW,
	                			            Uri.parse(String.format("geo:0,0?q=%s,%s (%s)", division.getLatitude(), division.getLongitude(), division.getDivision())));
						break;
					case 2: // directions
						// Without a position, checkPosition shows a toast and intent stays null.
						if (checkPosition()) {
							intent = new Intent(Intent.ACTION_VIEW,
								     			getUri(mPosition.getLatitudeE6() / 1000000.0,
												 	   mPosition.getLongitudeE6() / 1000000.0,
										 		   	   Double.parseDouble(division.getLatitude()),
										 		   	   Double.parseDouble(division.getLongitude())));
						}
						break;
				}
				
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		alert.show();
	}

	public void setStation(Station station) {
		mStation = station;

		mTitleTextView.setText(mStation.getDescription());

		// The region is optional, e.g. "North - Town (AB)" with one and "Town (AB)" without.
		if (mStation.getRegion() != null) {
			mDetailsTextView.setText(String.format("%s - %s (%s)", 
					mStation
					.getRegion().getDescription(), mStation.getCity(),
					mStation.getProvinceId()));
		} else {
			mDetailsTextView.setText(String.format("%s (%s)", 
					mStation.getCity(),
					mStation.getProvinceId()));
		}
	}
	
	private boolean checkPosition() {
		boolean retval = false;
		// mPosition is read right after updatePosition returns, so only a value set through
		// setPosition by then counts; an earlier position that is still stored also passes.
		mPresenter.updatePosition();
		if (mPosition == null) {
			AppUtils.displayShortToast(this, R.string.no_gps, false);
		} else {
			retval = true;
		}
		return retval;
	}

	/**
	 * Builds a directions URL whose saddr and daddr are "lat,lon" pairs in decimal degrees from
	 * Double.toString, e.g. saddr=45.5,9.2.
	 */
	private Uri getUri(double fromLat, double fromLon, double toLat, double toLon) {  
	    StringBuffer urlString = new StringBuffer();  
	    urlString.append("http://maps.google.com/maps?f=d");  
	    urlString.append("&saddr=");// from  
	    urlString.append( Double.toString( fromLat ) );  
	    urlString.append( "," );  
	    urlString.append( Double.toString( fromLon ) );  
	    urlString.append( "&daddr=");// to  
	    urlString.append( Double.toString( toLat ) );  
	    urlString.append( "," );  
	    urlString.append( Double.toString( toLon ) );  
	    urlString.append( "&ie=UTF8&0&om=0&output=kml");  
	    return Uri.parse( urlString.toString() );  
	}

	public void setPosition(GeoPoint position) {
		mPosition = position;
	}
}
