// Stand-in for Google Maps (Play services): a marker on the map. getPosition() and getTitle()
// are there for the tests that read the markers.
package com.google.android.gms.maps.model;

public final class Marker {

	/** Made by GoogleMap.addMarker(). */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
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

	/** The stand-in draws nothing, so there is no window to show. */
	public void showInfoWindow() {
	}

	private final String id;
	private final MarkerOptions options;
}
