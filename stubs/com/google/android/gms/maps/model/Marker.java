// Stand-in for Google Maps (Play services): a marker on the map. At most one info window of a
// map is shown at a time.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	/** Made by GoogleMap.addMarker(); mapMarkers is the list of all markers of the same map. */
	public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.visible = options.isVisible();
		this.mapMarkers = mapMarkers;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return visible;
	}

	public void showInfoWindow() {
		for (Marker m : mapMarkers)
			m.infoWindowShown = false;
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	private final String id;
	private final LatLng position;
	private final String title;
	private final boolean visible;
	private final List<Marker> mapMarkers;
	private boolean infoWindowShown;
}
