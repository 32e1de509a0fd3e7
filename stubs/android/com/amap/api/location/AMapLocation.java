// Stand-in for the AMap location SDK's fix (its old form is served by no registry): an Android
// Location with the address parts that LocationManagerProxy looked up through Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String province;
	String city;
	String district;
	String adCode;
	String address;

	AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}
}
