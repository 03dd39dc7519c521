/*
 * Offers the ways of browsing stations and sends each choice to the next screen. The GPS button
 * opens the station list directly with the GPS strategy. Each row of the strategy list is matched
 * by its index to an entry of StationsLoadStrategies.getAllStrategies(). That entry then opens
 * either a region, province or city picker, or the station list with the strategy attached.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calrabex.hiv.data.StationsLoadStrategies;

public class StationsActivity extends NavbarActivity {
	private ListView mStrategiesListView;
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.stations );
        
        Button gpsButton = (Button) findViewById( R.id.gpsSearch );
        gpsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StationsActivity.this, StationsListActivity.class);
				// GPS is passed straight through. StationsListActivity has no parameter
				// case for it, so its parameters stay null.
				intent.putExtra(StationsListActivity.DATA_STRATEGY, StationsLoadStrategies.GPS);
				startActivity(intent);
			}
		});
        
        mStrategiesListView = (ListView) findViewById( R.id.strategies );
        
        // Rows come from the stations_load_strategies string array. A row's position is used as an
        // index into getAllStrategies(), so the two must list strategies in the same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.list_item_simple, getResources().getStringArray( R.array.stations_load_strategies) );
        mStrategiesListView.setAdapter( adapter );
        
        // add event listener to detect clicks
        mStrategiesListView.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick( AdapterView<?> adapter, View view, int position, long id ) {
				Intent intent = null;
				// Only positions below the strategy count minus two are mapped. With seven
				// strategies, for example, rows 0 to 4 are handled, and a tap on row 5 or later
				// leaves intent null.
				if (position < StationsLoadStrategies.getAllStrategies().length - 2) {
					final int strategy = StationsLoadStrategies.getAllStrategies()[position];
	
					// Region, province and city strategies open a picker first. ALPHABETIC and
					// RECENTS go straight to the station list.
					switch (strategy) {
					case StationsLoadStrategies.CITY:
						intent = new Intent(StationsActivity.this, CitiesActivity.class);
						break;
					case StationsLoadStrategies.ALPHABETIC:
						intent = new Intent(StationsActivity.this, StationsListActivity.class);
						intent.putExtra(StationsListActivity.DATA_STRATEGY, strategy);
						break;
					case StationsLoadStrategies.PROVINCE:
						intent = new Intent(StationsActivity.this, ProvincesActivity.class);
						break;
					case StationsLoadStrategies.RECENTS:
						intent = new Intent(StationsActivity.this, StationsListActivity.class);
						intent.putExtra(StationsListActivity.DATA_STRATEGY, strategy);
						break;
					case StationsLoadStrategies.REGION:
						intent = new Intent(StationsActivity.this, RegionsActivity.class);
						break;					
					}
				}
				
				// A strategy that matches no case, or a skipped row, also leaves intent null, so
				// nothing is started.
				if (intent != null) {
					startActivity( intent );
				}
			}} );
    }
}
