/*
 * Contract for reading the last known GeoPoint and GPS state.
 */
package com.calrabex.hiv.services;

import com.calrabex.hiv.model.GeoPoint;

public interface PositionService {
	
	public GeoPoint getLastPosition();
	public boolean isGpsEnabled();

}
