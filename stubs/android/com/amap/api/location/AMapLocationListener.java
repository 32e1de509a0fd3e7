// Stand-in for the AMap location SDK's listener (its old form is served by no registry).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
