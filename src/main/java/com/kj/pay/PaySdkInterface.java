/*
 * Contract each payment backend implements, so PayAdapter can forward init, onDestroy and buy to
 * it.
 */
package com.kj.pay;

import android.app.Activity;

public interface PaySdkInterface {

	public void init(Activity activity);

	public void onDestroy();

	public void buy(Activity activity, String appName, String index,
			String itemName, String itemCash, String param, int itemId);
}
