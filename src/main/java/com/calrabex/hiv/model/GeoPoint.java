/*
 * Stores a position as whole microdegrees and measures the distance between two positions with the
 * haversine formula on a sphere.
 */
package com.calrabex.hiv.model;

/**
 * A position on the earth, built from degrees and kept in microdegrees.
 */
public class GeoPoint {

	/**
	 * Mean earth radius in metres. It sets the unit that distanceTo returns.
	 */
	private static final double EARTH_RADIUS = 6371000;

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(double latitude, double longitude) {
		// Rounds to the nearest microdegree: 45.1234567 gives 45123456.7, which becomes 45123457.
		this.latitudeE6 = (int)Math.round(latitude * 1E6);
		this.longitudeE6 = (int)Math.round(longitude * 1E6);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}
	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * Great-circle distance in metres.
	 */
	public double distanceTo(GeoPoint other) {
		double lat1 = Math.toRadians(latitudeE6 / 1E6);
		double lat2 = Math.toRadians(other.latitudeE6 / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((other.longitudeE6 - longitudeE6) / 1E6);
		// a is the haversine of the central angle, and atan2 turns it back into the angle. For
		// example, one degree of latitude apart gives an angle of 0.017453 rad, and times the
		// radius that is about 111195 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public String toDoubleString() {
		// Plain double concatenation. Unlike toString it has no fixed number of digits.
		return (latitudeE6 / 1E6) + ", " + (longitudeE6 / 1E6);
	}

	public String toString() {
		// Locale.US keeps the decimal separator a dot whatever the device locale. Four decimals
		// resolve to about 11 m.
		return String.format(java.util.Locale.US, "%.4f, %.4f", latitudeE6 / 1E6, longitudeE6 / 1E6);
	}

}
