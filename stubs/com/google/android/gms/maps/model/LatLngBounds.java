// Stand-in for Google Maps (Play services): the box that holds a set of points. The stand-in map
// draws nothing, so it keeps nothing of the box; build() still refuses an empty set.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public static final class Builder {

		public Builder include(LatLng point) {
			count++;
			return this;
		}

		/** Throws IllegalStateException when no point was included. */
		public LatLngBounds build() {
			if (count == 0)
				throw new IllegalStateException("no included points");
			return new LatLngBounds();
		}

		private int count;
	}
}
