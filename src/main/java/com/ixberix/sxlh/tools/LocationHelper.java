/*
 * Reads the last known location from whichever enabled provider has one, and returns latitude or
 * longitude as text, or null.
 */
package com.ixberix.sxlh.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixberix.sxlh.base.BaseApplication;

/**
 * 定位：系统最后一次已知位置，没有时为null
 */
public class LocationHelper {

	public static String getLatitude() {
		Location location = getLocation();
		return location == null ? null : String.valueOf(location.getLatitude());
	}

	public static String getLongitude() {
		Location location = getLocation();
		return location == null ? null : String.valueOf(location.getLongitude());
	}

	private static Location getLocation() {
		try {
			LocationManager lm = (LocationManager) BaseApplication.getSelf().getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are listed, and the first one in list order with a cached fix
			// wins. No new fix is requested, so the value may be old.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null)
					return location;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
