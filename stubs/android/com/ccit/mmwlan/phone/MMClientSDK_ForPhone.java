// Stand-in for the billing service's phone id helper (not rebuilt here): the subscriber and device
// ids of the phone, read through TelephonyManager from the context that AppInterface.mminit was given.
package com.ccit.mmwlan.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.brinelor.sdk.fingerprint.AppInterface;

public class MMClientSDK_ForPhone {
	public static String getIMSI() {
		return telephony().getSubscriberId();
	}

	public static String getDeviceID() {
		return telephony().getDeviceId();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) AppInterface.context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
