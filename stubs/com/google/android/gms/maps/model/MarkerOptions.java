// Stand-in for Google Maps (Play services): the settings of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The stand-in draws nothing, so visibility changes nothing. */
	public MarkerOptions visible(boolean visible) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	private LatLng position;
	private String title;
}
