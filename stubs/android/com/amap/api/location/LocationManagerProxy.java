// Stand-in for the AMap location SDK's old LocationManagerProxy (served by no registry in that form).
// It hands on to Android's LocationManager: provider "lbs" is the network provider, GPS is asked too
// when enabled, and a negative interval asks once. Each fix goes to the listener as an AMapLocation
// with province, city, district, adcode (the postal code) and address from Geocoder, when it has an
// address for the fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private boolean gpsEnable = false;
	private LocationListener bridge = null;

	private LocationManagerProxy(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean gpsEnable) {
		this.gpsEnable = gpsEnable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		bridge = location -> listener.onLocationChanged(toAMapLocation(location));
		request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance);
		if (gpsEnable) {
			request(LocationManager.GPS_PROVIDER, minTime, minDistance);
		}
	}

	private void request(String provider, long minTime, float minDistance) {
		if (minTime < 0) {
			locationManager.requestSingleUpdate(provider, bridge, Looper.getMainLooper());
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, bridge, Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (bridge != null) {
			locationManager.removeUpdates(bridge);
		}
	}

	public void destroy() {
		bridge = null;
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation result = new AMapLocation(location);
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				result.province = address.getAdminArea();
				result.city = address.getLocality();
				result.district = address.getSubLocality();
				// Here adCode holds Geocoder's postal code, whereas the AMap SDK's adcode is the
				// administrative area code.
				result.adCode = address.getPostalCode();
				result.address = address.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
