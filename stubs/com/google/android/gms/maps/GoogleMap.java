// Stand-in for Google Maps (Play services): a map that draws nothing and keeps its markers.
// clickMarker(), clickInfoWindow() and getMarkers() are there for the tests to tap the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextId++), options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
	}

	/**
	 * A tap on a marker: goes to the marker listener; when there is none, or it returns false,
	 * the marker shows its info window. Returns what the listener returned (false if none).
	 */
	public boolean clickMarker(Marker marker) {
		boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!handled)
			marker.showInfoWindow();
		return handled;
	}

	/** A tap on a marker's info window: goes to the info-window listener, if any. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(marker);
	}

	/** The markers added so far, in order. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private static int nextId;
}
