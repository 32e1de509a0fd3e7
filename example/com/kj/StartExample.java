package com.kj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.brinelor.sdk.BrineLorSdk;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.ShareConfigData;

import example.stats.StatsServer;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start as this machine can host it: the analytics stand-in on 127.0.0.1, a phone under
 * Robolectric, AppActivity launched, and what the start did printed. Run it with
 * mvn -q test -Dtest=StartExample -Dtoggle=511 (the toggle state the server answers).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/** A phone with a China Mobile SIM and wifi up, as the app's device code reads it. */
	public static void setUpPhone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSubscriberId("460001234567890");
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSimOperator("46000");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmnet"));
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/** A connected network with the type name and extra info that a real phone gives. */
	public static NetworkInfo network(int type, String typeName, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		ReflectionHelpers.setField(info, "mExtraInfo", extraInfo);
		return info;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Launches AppActivity and waits until the toggles and share settings came and the pay SDK answered. */
	public static ActivityController<AppActivity> launch() throws InterruptedException {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// the toggle thread stores the pay type last, the share thread reads its fields back last, and the
		// pay SDK's init result comes through the main looper
		waitFor(() -> DataUpload.getTogglePayType() != null && ShareConfigData.shareConfigUrl != null && BrineLorSdk.initResult != -1);
		return controller;
	}

	@Test
	public void start() throws Exception {
		StatsServer server = new StatsServer(Files.createTempDirectory("stats").toFile());
		server.toggleState = System.getProperty("toggle", "511");
		server.payType = "zhiyifu";
		server.shareData = new String[] {"headline", "http://img.example/share.png", "body", "http://share.example/"};
		server.useAsProxy();
		setUpPhone();

		launch();

		System.out.println("common commit param: " + PublicDataGetter.getCommonCommitParam());
		System.out.println("toggle state " + GlobalValues.toggleState + ", pay type " + GlobalValues.togglePayType
				+ ": level " + GlobalValues.toggleLevel + ", task " + GlobalValues.toggleTask + ", pay " + GlobalValues.togglePay
				+ ", buy " + GlobalValues.toggleBuy + ", use " + GlobalValues.toggleUse + ", player " + GlobalValues.togglePlayer
				+ ", role " + GlobalValues.toggleRole + ", set " + GlobalValues.toggleSet + ", share " + GlobalValues.toggleShare);
		System.out.println("share settings stored: " + ShareConfigData.getShareConfigHeadLine() + " | " + ShareConfigData.getShareConfigImg()
				+ " | " + ShareConfigData.getShareConfigBody() + " | " + ShareConfigData.getShareConfigUrl());
		System.out.println("pay SDK init result: " + BrineLorSdk.initResult);
		server.stop();
	}
}
