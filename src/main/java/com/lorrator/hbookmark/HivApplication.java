/*
 * Sets up the application at startup. It registers a named factory for each service with
 * ServiceLocator, subscribes to network and GPS location updates, starts a notification task and
 * stores the application context in a static field. The application object also serves as the
 * position service, so the location callbacks and getLastPosition share mLastPosition and
 * mIsLocationChanged. A fix pushed by onLocationChanged is returned once as is. When there has
 * been no fresh update, getLastPosition asks the LocationManager for the last known location
 * instead.
 */
package com.lorrator.hbookmark;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.data.AndroidDataDriver;
import com.calrabex.hiv.data.RemoteAndroidDataDriver;
import com.calrabex.hiv.data.SqlHivDataLayer;
import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.services.AndroidLanguageService;
import com.calrabex.hiv.services.AndroidSmsService;
import com.calrabex.hiv.services.PositionService;
import com.calrabex.hiv.services.ServiceLocator;

public class HivApplication extends Application implements PositionService, LocationListener {
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Each service is registered under a string name, and each creator builds its service when
		// the ServiceLocator invokes createService.
		ServiceLocator.instance().register("LANGUAGE_SERVICE", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				return new AndroidLanguageService();
			}
		});
		ServiceLocator.instance().register("DATADRIVER_SERVICE", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				return new AndroidDataDriver(HivApplication.this, "hiv");
			}
		});		
		ServiceLocator.instance().register("REMOTE_DATADRIVER_SERVICE", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				return new RemoteAndroidDataDriver(HivApplication.this, "DataModelInfo");
			}
		});		
		ServiceLocator.instance().register("HIV_DATA_LAYER", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				return new SqlHivDataLayer();
			}
		});
		ServiceLocator.instance().register("POSITION_SERVICE", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				// The position service is this application object itself, so it shares the
				// location state kept below.
				return HivApplication.this;
			}
		});
		ServiceLocator.instance().register("SMS_SERVICE", new ServiceLocator.ServiceCreator() {
			@Override
			public Object createService() {
				return new AndroidSmsService(HivApplication.this);
			}
		});
		
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 asks each provider for every update it produces, and
		// both providers feed the same onLocationChanged.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		
		NotificationCenter.instance().startTask(Tasks.DOSAGES_CHANGED);
		// getAppContext returns null until onCreate reaches this line.
		HivApplication.context = getApplicationContext();
	}
	
	
	
	private boolean mIsLocationChanged = false;
	
	@Override
	public GeoPoint getLastPosition() {
		// Trace: after onLocationChanged the flag is true, so this call returns that fix untouched
		// and clears the flag. A second call with no new update queries the last known GPS
		// location, then the network one. If both are null, the earlier mLastPosition is returned,
		// or null if there never was one.
		if (!mIsLocationChanged) {
			Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				mLastPosition = new GeoPoint(location.getLatitude(), location.getLongitude());
			}
		}
		mIsLocationChanged = false;
		
		return mLastPosition;
	}
	
	@Override
	public boolean isGpsEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Stores the fix and raises the flag so the next getLastPosition returns it without
		// querying the providers.
		mLastPosition = new GeoPoint(location.getLatitude(), location.getLongitude());
		mIsLocationChanged = true;
		Log.i("PositionService", String.format("%s: %s", getString(R.string.position_updated), mLastPosition.toDoubleString()));
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {			

	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i("PositionService", String.format("Provider enabled: %s", provider));
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i("PositionService", String.format("Provider disabled: %s", provider));
	}
	
	private LocationManager mLocationManager;
	private GeoPoint mLastPosition;
	
	private static Context context;
	public static Context getAppContext() {
		return HivApplication.context;
	}
	
}
