package cn.brinelor.sdk;

import android.app.Activity;
import android.os.Looper;

import cn.brinelor.sdk.mm.OnPurchaseListener;
import cn.brinelor.sdk.mm.util.MMUtil;
import cn.brinelor.sdk.mm.util.RunHandler;

import com.kj.common.util.log.MyTrace;

import java.io.InputStream;
import java.util.Properties;

/**
 * Joins the pay tool to the MM billing classes: init checks the certificate, buy runs one order
 * and reports it to the WimiPaymentCallback under the index it was given.
 */
public class BrineLorSdk {
	/** The app's billing settings (APPID, APPKEY, Channel, ProgramId, PublicKey, IpAddress) in assets. */
	public static final String SETTINGS_FILE = "brinelor_pay.properties";

	public static final String SDK_VERSION = "1.0.0";

	/** The certificate check's code once the billing service answered it, -1 before. */
	public static int initResult = -1;

	static RunHandler mRunHandler;
	static WimiPaymentCallback mCallback;
	static String mIndex;

	static OnPurchaseListener mOnPurchaseListener = new OnPurchaseListener() {
		public void onInitFinish(int code) {
			MyTrace.logI("BrineLorSdk.onInitFinish()  code:" + code);
			initResult = code;
		}

		public void onBillingFinish(int code) {
			MyTrace.logI("BrineLorSdk.onBillingFinish()  code:" + code);
			if (code == 100) {
				mCallback.onBuyProductOK(mIndex, String.valueOf(System.currentTimeMillis()));
			} else {
				mCallback.onBuyProductFailed(mIndex, String.valueOf(code));
			}
		}
	};

	public static void init(Activity activity) {
		// buying may show a dialog, so the handler runs on the main looper
		mRunHandler = new RunHandler(Looper.getMainLooper());
		Properties settings = new Properties();
		String appVersion = null;
		try {
			InputStream in = activity.getAssets().open(SETTINGS_FILE);
			settings.load(in);
			in.close();
			appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		int code = MMUtil.init(activity, settings.getProperty("APPID"), settings.getProperty("APPKEY"), settings.getProperty("Channel"),
				activity.getPackageName(), appVersion, SDK_VERSION, settings.getProperty("ProgramId"), settings.getProperty("PublicKey"),
				settings.getProperty("IpAddress"), 0, mOnPurchaseListener, mRunHandler);
		if (code == 0) {
			mRunHandler.obtainMessage(0, mOnPurchaseListener).sendToTarget();
		} else {
			MyTrace.logE("BrineLorSdk.init()  MMUtil.init code:" + code);
		}
	}

	public static void buy(Activity activity, String index, String itemName, String param, WimiPaymentCallback callback) {
		MyTrace.logI("BrineLorSdk.buy()  index:" + index + ", itemName:" + itemName + ", param:" + param);
		mIndex = index;
		mCallback = callback;
		mRunHandler.obtainMessage(1, mOnPurchaseListener).sendToTarget();
	}

	public static void onDestroy() {
		if (mRunHandler != null) {
			mRunHandler.removeCallbacksAndMessages(null);
		}
	}
}
