/*
 * Shows stations as markers on a Google map, built from four parallel string arrays in the
 * starting Intent's extras, and opens StationDetailsActivity for a chosen station. onCreate adds
 * one marker per array index, records each marker's id against that index in markers, and fits the
 * camera around every position. A first tap on a marker shows its info window and remembers it in
 * lastOpened. Tapping the same marker again, or tapping an info window, sends ID at that index as
 * STATIONID.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class MapLayoutActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private GoogleMap mMap;
    /**
     * ID, NOME, LATITUDINE and LONGITUDINE come from extras of the same names. The loop reads
     * index i from all four, so each must be at least as long as ID.
     */
    private String ID[];
    private String NOME[];
    private String LATITUDINE[];
    private String LONGITUDINE[];
    /**
     * Maps a marker id to its array index, stored as a decimal string, so click handlers can find
     * the station ID.
     */
    private HashMap<String,String> markers = new HashMap<String,String>();
	Marker lastOpened = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maplayout);
        if (mMap == null) {
        	FragmentManager fragmentManager = getSupportFragmentManager();
        	SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
			// When getMap returns null, the block below is skipped and no markers or listeners are
			// set.
			mMap = mapFragment.getMap();
			
            if (mMap != null) {
            	mMap.setOnMarkerClickListener(this);
            	
            	Intent in = getIntent();
                ID=(String[]) in.getExtras().get("ID");
                NOME=(String[]) in.getExtras().get("NOME");
                LATITUDINE=(String[]) in.getExtras().get("LATITUDINE");
                LONGITUDINE=(String[]) in.getExtras().get("LONGITUDINE");
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                
                // For example, with LATITUDINE[0] "45.07" and LONGITUDINE[0] "7.68", marker 0 sits
                // at those coordinates titled NOME[0], and markers gets an entry for its id with
                // value "0".
                for(int i = 0;i<ID.length;i++){
                	Marker currentMarker = mMap.addMarker(new MarkerOptions()
	                .position(new LatLng(Float.valueOf(LATITUDINE[i]),Float.valueOf(LONGITUDINE[i])))
	                .title(NOME[i]).visible(true));
                	markers.put(currentMarker.getId(), String.valueOf(i));
                	builder.include(new LatLng(Float.valueOf(LATITUDINE[i]),Float.valueOf(LONGITUDINE[i])));
                }
                
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        
                         String mapItem = markers.get( marker.getId() );
                         int index  = Integer.valueOf(mapItem);

                         Intent intent = new Intent(MapLayoutActivity.this, StationDetailsActivity.class);
                         intent.putExtra("STATIONID", Integer.valueOf(ID[index]));
                         startActivity(intent);
                    }
                });
                
                LatLngBounds bounds  = builder.build();
                int padding = 3;
                
                CameraUpdateFactory.newLatLngBounds(bounds, padding);
                try {
                	 // Passing the screen width and height with 50 px padding lets the bounds fit
                	 // before the map has been laid out. If moveCamera throws
                	 // IllegalStateException, the camera keeps its default position.
                	 mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels,50));
                } catch (IllegalStateException isex) {}
            }
        }
    }

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}
	
	/**
	 * Trace: tapping A sets lastOpened to A. Tapping B re-shows A's window, then shows B and sets
	 * lastOpened to B. Tapping B again clears lastOpened and opens B's station details. Returning
	 * true suppresses the map's default marker handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		 if(lastOpened != null) {
		        lastOpened.showInfoWindow();
		    

		        // Is the marker the same marker that was already open
		        if (lastOpened.equals(marker)) {
		            // Nullify the lastOpened object
		            lastOpened = null;
		            // A second tap on the same marker opens its station details
		                 
		            String mapItem = markers.get( marker.getId() );
		            int index  = Integer.valueOf(mapItem);

		         Intent intent = new Intent(MapLayoutActivity.this, StationDetailsActivity.class);
		         intent.putExtra("STATIONID", Integer.valueOf(ID[index]));
		         startActivity(intent);
		            return true;
		        }
		    }

		    // Opening the info window for this marker
		    marker.showInfoWindow();
		    // Re-assign the last opened such that we can close it later
		    lastOpened = marker;

		    // Event was handled by our code do not launch default behaviour.
		    return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 return true;
	}


}
