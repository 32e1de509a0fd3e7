package cn.brinelor.sdk.mm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	/**
	 * Returns null when there is no active network, so callers must check before use. Both connect
	 * and socket timeouts are 10 seconds.
	 */
	public static HttpClient getHttpClient(Context mcontext) {
		ConnectivityManager cw = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cw.getActiveNetworkInfo();
		if (ni == null) {
			Log.e(TAG, "network not exists, pls check network");
			return null;
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		String proxy = getProxy(mcontext);
		// A proxy is set only for the APN names matched in getProxy, always on port 80 over http.
		if (proxy != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy, 80, "http"));
		}
		return new DefaultHttpClient(params);
	}

	/**
	 * Picks a proxy host by prefix of the active network's extra info; null for no network, no
	 * extra info or any other name.
	 */
	public static String getProxy(Context mcontext) {
		ConnectivityManager cw = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cw.getActiveNetworkInfo();
		if (ni == null) {
			Log.d("!!!!!!!", "network not exists, pls check network");
			return null;
		} else {
			String networkType = ni.getExtraInfo();
			if (networkType == null) {
				return null;
			} else if (networkType.startsWith("cmwap")) {
				return "10.0.0.172";
			} else if (networkType.startsWith("cmmm")) {
				return "192.168.11.5";
			} else {
				return null;
			}
		}
	}

}
