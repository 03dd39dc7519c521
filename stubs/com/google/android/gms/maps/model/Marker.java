// Stand-in for Google Maps (Play services): a marker on the map. At most one info window of a
// map is shown at a time.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	/** Made by GoogleMap.addMarker(); mapMarkers is the list of all markers of the same map. */
	public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
		this.id = id;
		this.options = options;
		this.mapMarkers = mapMarkers;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void showInfoWindow() {
		for (Marker m : mapMarkers)
			m.infoWindowShown = false;
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	private final String id;
	private final MarkerOptions options;
	private final List<Marker> mapMarkers;
	private boolean infoWindowShown;
}
