// Stand-in for the billing service's native side (not rebuilt here): it answers init and the
// certificate check with 0, prepares an order with the payment password status it is set to ("0"
// unless a test sets "1"), and answers every trade unpaid unless a test's own call sets paid.
// Nothing in the app's code sets either setting.
package cn.brinelor.sdk.fingerprint;

import android.content.Context;

import cn.brinelor.sdk.mm.data.Data;

import java.util.ArrayList;
import java.util.List;

public class AppInterface {
	/** Set by a test only. */
	public static String payPassStatus = "0";
	/** Set by a test only. */
	public static boolean paid = false;
	/** The ERT ids reported, in order. */
	public static final List<Integer> sentERT = new ArrayList<Integer>();

	/** The context that mminit was given. */
	public static Context context;
	private static int initResult = -1;

	public static int mminit(Context context, String APPID, String APPKEY, String Channel, String PackageName, String AppVersion, String SdkVersion,
			String ProgramId, String PublicKey, String IpAddress, int attesttag) {
		AppInterface.context = context;
		initResult = 0;
		return initResult;
	}

	public static int mmSecCert(Context context) {
		return initResult;
	}

	public static boolean mmBuy(Context context) {
		Data.getVo_Mm().setPayPassStatus(payPassStatus);
		return true;
	}

	public static boolean mmTrade(Context context) {
		return paid;
	}

	public static void mmSendERT(Context context, int ertId) {
		sentERT.add(ertId);
	}
}
