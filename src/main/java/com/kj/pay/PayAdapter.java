/*
 * Holds one PaySdkInterface given at construction and forwards init, onDestroy and buy to it
 * unchanged.
 */
package com.kj.pay;

import android.app.Activity;

public class PayAdapter {

	private PaySdkInterface paySdk;
	
	public PayAdapter(PaySdkInterface paySdk) {
		this.paySdk = paySdk;
	}
	
	public void onDestroy() {
		paySdk.onDestroy();
	}

	public void init(Activity context) {
		paySdk.init(context);
	}

	public void buy(Activity activity, String appName, String index,
			String itemName, String itemCash, String param, int pointId) {
		paySdk.buy(activity, appName, index, itemName, itemCash, param, pointId);
	}	
}
