/*
 * Shows the stations loaded for one strategy, grouped into titled sections, and lets the user open
 * a station's details or see every listed station on a map. onCreate works out the strategy and
 * its parameters from the launching intent and hands them to the presenter. The intent is either a
 * search query or the extras sent by StationsActivity and the pickers. setStationsGroups, the
 * StationsListView method, builds the sectioned adapter and also fills stationArray, which is what
 * the map button reads.
 */
package com.lorrator.hbookmark;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrabex.hiv.adapters.SeparatedListAdapter;
import com.calrabex.hiv.adapters.StationsAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.StationsListPresenter;
import com.calrabex.hiv.presenters.views.StationsListView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StationsListActivity extends NavbarActivity implements StationsListView {
	/**
	 * Intent extra keys. The three ID keys carry strings, read with getStringExtra, while
	 * DATA_STRATEGY carries an int from StationsLoadStrategies.
	 */
	public static final String DATA_REGIONID = "REGIONID";
	public static final String DATA_PROVINCEID = "PROVINCEID";
	public static final String DATA_CITY = "CITY";
	public static final String DATA_STRATEGY = "STRATEGY";

	private StationsListPresenter mPresenter;

	private String mKeyword;

	private int mStrategy;

	private Object[] mParameters;

	private ListView mStationsList;
	
	private Button mapbutton;
	
	/**
	 * Holds every station from each setStationsGroups call, in group order. The map button builds
	 * its extras from this list.
	 */
	public List<Station> stationArray = new ArrayList<Station>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// The presenter is created before setContentView, so a ServiceNotFoundException skips
			// the whole setup, layout included, and leaves only a toast.
			mPresenter = StationsListPresenter.create(this);

			setContentView(R.layout.stations_list);
			setNavbarTitle(R.string.stations_list);

			mStationsList = (ListView) findViewById(R.id.stations);

			final Intent intent = getIntent();
			// A search intent always uses KEYWORD, with the query as its only parameter, and
			// ignores any DATA_STRATEGY extra.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				mKeyword = intent.getStringExtra(SearchManager.QUERY);
				mStrategy = StationsLoadStrategies.KEYWORD;
				mParameters = new Object[] { mKeyword };
			} else {
				// Defaults to ALPHABETIC when no extra is given. Strategies outside this switch
				// (ALPHABETIC, GPS, RECENTS) leave mParameters null.
				mStrategy = intent.getIntExtra(DATA_STRATEGY, StationsLoadStrategies.ALPHABETIC);
				// check the specific strategy
				switch (mStrategy) {
				case StationsLoadStrategies.CITY:
					final String city = intent.getStringExtra(DATA_CITY);
					mParameters = new Object[] { city };
					break;
				case StationsLoadStrategies.PROVINCE:
					final String provinceId = intent.getStringExtra(DATA_PROVINCEID);
					mParameters = new Object[] { provinceId };
					break;
				case StationsLoadStrategies.REGION:
					final String regionId = intent.getStringExtra(DATA_REGIONID);
					mParameters = new Object[] { regionId };
					break;
				}
			}
			
			// The map screen is offered only from API level 11 up. Below that the button is
			// hidden, and the click handler also checks the level and shows an error toast.
			mapbutton = (Button) findViewById(R.id.mapbutton);
			mapbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT > 10) {
						Intent mapIntent = new Intent(StationsListActivity.this, MapLayoutActivity.class);
						
						// The four arrays are parallel, so entry i of each belongs to the same
						// station. Each value is turned into text by string concatenation, and an
						// empty station list sends four zero-length arrays.
						String[] ID = new String[stationArray.size()];
						String[] NOME = new String[stationArray.size()];
						String[] LATITUDINE = new String[stationArray.size()];
						String[] LONGITUDINE = new String[stationArray.size()];
						
						for (int i=0; i<stationArray.size(); i++) {
						Station item = stationArray.get(i);
						ID[i] = "" +item.getId();
						NOME[i] = "" +item.getDescription();
						LATITUDINE[i] = "" +item.getLatitudine();
						LONGITUDINE[i] = "" +item.getLongitudine();
						}
						mapIntent.putExtra("ID", ID);
						mapIntent.putExtra("NOME", NOME);
						mapIntent.putExtra("LATITUDINE", LATITUDINE);
						mapIntent.putExtra("LONGITUDINE", LONGITUDINE);
						startActivity(mapIntent);
					} else {
						AppUtils.displayShortToast(StationsListActivity.this, R.string.error_version_map, false);
					}
					
				}
			});
			if (Build.VERSION.SDK_INT < 11)
				mapbutton.setVisibility(View.GONE);
			
			initializePresenter();

		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this,
					"ServiceNotFound: " + e.getMessage(), false);
		}
	}

	private void initializePresenter() {
		try {
			// mParameters is null for strategies that take no parameters. A DataException is
			// reported by toast only.
			mPresenter.initialize(mStrategy, mParameters);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	@Override
	public void setStationsGroups(final StationsGroup[] groups) {
		// Each group becomes one section titled by getGroup(), backed by its own StationsAdapter
		// over that group's stations. The same stations are appended to stationArray.
		final SeparatedListAdapter mainAdapter = new SeparatedListAdapter(this);
		
		for (int i=0; i < groups.length ;i++){
			final StationsGroup stationsGroup = groups[i];
			StationsAdapter stationsAdapter = new StationsAdapter(this, Arrays.asList(stationsGroup.getStations()));
			for (Station st : stationsGroup.getStations()) {
				stationArray.add(st);
			}
			mainAdapter.addSection( stationsGroup.getGroup(), stationsAdapter );
			
		}

		mStationsList.setAdapter(mainAdapter);

		mStationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The item is read back through the sectioned adapter and cast to Station. Only
				// its id travels to StationDetailsActivity, under the STATIONID key.
				final Station station = (Station) adapter
						.getItemAtPosition(position);
				Intent intent = new Intent(StationsListActivity.this, StationDetailsActivity.class);
				intent.putExtra("STATIONID", station.getId());
				startActivity(intent);
			}
		});

	}

}
