// Stand-in for Google Maps (Play services): a camera move, kept as its bounds, size and padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	/** 0 when made without a size. */
	public int getWidth() {
		return width;
	}

	/** 0 when made without a size. */
	public int getHeight() {
		return height;
	}

	public int getPadding() {
		return padding;
	}

	private final LatLngBounds bounds;
	private final int width;
	private final int height;
	private final int padding;
}
