package com.kj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.PersistenceData;
import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.ShareConfigData;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DataUploadTest extends AppTestBase {

	@Test
	public void deviceDataAndLocationFillTheCommonParameters() throws Exception {
		PersistenceData.tryInit(app);
		DataUpload.putUserId("777");
		DataUpload.putPaySdkServerUrl("http://pay.test/pay");
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		PublicDataGetter.initCommonCommitData(app);
		assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
		assertEquals("777", GlobalValues.UserId);
		assertEquals("http://pay.test/pay", GlobalValues.paySdkServerUrl);
		assertEquals("robolectric", GlobalValues.Hardware);
		String param = PublicDataGetter.getCommonCommitParam();
		assertTrue(param, param.startsWith("appid=3&ChannelID=daiji_10001&imsi=460001234567890&imei=860000000000001&"));
		assertTrue(param, param.endsWith("&userid=777&location=&ConnectType=wifi"));
		assertTrue("no card mounted: " + param, param.contains("&sdspace=&sdfree=&"));

		Address address = new Address(Locale.CHINA);
		address.setAdminArea("上海市");
		address.setLocality("上海市");
		address.setSubLocality("浦东新区");
		address.setPostalCode("310115");
		address.setAddressLine(0, "世纪大道1号");
		Object proxy = ReflectionHelpers.getStaticField(PublicDataGetter.class, "mLocationManagerProxy");
		shadowOf((Geocoder) ReflectionHelpers.getField(proxy, "geocoder")).setFromLocation(Arrays.asList(address));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle();
		assertEquals("31.25,121.5_上海市_上海市_浦东新区_310115_世纪大道1号", GlobalValues.Location);
		assertTrue(GlobalValues.commonCommitParam.endsWith("&location=" + GlobalValues.Location));
	}

	@Test
	public void playerRegisterStoresTheServersIdAndKeepsIt() throws Exception {
		PublicDataGetter.initCommonCommitData(app);
		server.payUrl = "http://pay.example/player/pay.ashx";
		DataUpload.uploadPlayerInfo("playername=pilot");
		StartExample.waitFor(() -> server.payUrl.equals(GlobalValues.paySdkServerUrl));
		assertEquals("10000", GlobalValues.UserId);
		assertEquals("10000", DataUpload.getUserId());
		assertEquals(server.payUrl, DataUpload.getPaySdkServerUrl());
		assertEquals(server.payUrl, GlobalValues.paySdkServerUrl);

		GlobalValues.UserId = null;
		PublicDataGetter.initCommonCommitData(app);
		DataUpload.uploadPlayerInfo("playername=pilot");
		StartExample.waitFor(() -> uploadsTo("player.htm").size() == 2);
		assertTrue(uploadsTo("player.htm").get(1).contains("&playername=pilot&playerid=10000&"));
		assertEquals("10000", GlobalValues.UserId);
	}

	@Test
	public void togglesTakeEachFlagFromItsBit() throws Exception {
		PublicDataGetter.initCommonCommitData(app);
		GlobalValues.UserId = "7";
		server.payType = "";
		for (int state : new int[] {0x155, 0x0AA}) {
			server.toggleState = String.valueOf(state);
			DataUpload.putTogglePayType(null);
			GlobalValues.togglePayType = null;
			DataUpload.uploadToggleInfo();
			StartExample.waitFor(() -> GlobalValues.togglePayType != null);
			assertEquals(server.toggleState, DataUpload.getToggleState());
			boolean[] flags = {GlobalValues.toggleLevel, GlobalValues.toggleTask, GlobalValues.togglePay, GlobalValues.toggleBuy,
					GlobalValues.toggleUse, GlobalValues.togglePlayer, GlobalValues.toggleRole, GlobalValues.toggleSet, GlobalValues.toggleShare};
			for (int bit = 0; bit < flags.length; bit++) {
				assertEquals("bit " + bit + " of " + state, (state & (1 << bit)) != 0, flags[bit]);
			}
			assertEquals("zhiyifu", GlobalValues.togglePayType);
			assertEquals("zhiyifu", DataUpload.getTogglePayType());
		}
	}

	@Test
	public void uploadsReachTheServerEachWithItsOwnParameters() throws Exception {
		PublicDataGetter.initCommonCommitData(app);
		GlobalValues.UserId = "7";
		storeToggles(0x1FF);
		uploadAll();
		StartExample.waitFor(() -> server.uploads.size() == 9);
		assertUpload("level.htm", "&levelstart=2-3&connecttype=wifi&");
		assertUpload("level.htm", "&levelfinish=2-3&levelscore=3&connecttype=wifi&");
		assertUpload("task.htm", "&tasknewstart=101&connecttype=wifi&");
		assertUpload("pay.htm", "&paycash=12&paytype=1&payprops=135钻&paypropsnumber=1&paylevel=1-1&payrank=1-1&connecttype=wifi&");
		assertUpload("pay.htm", "&payprops=135钻&paypropsnumber=1&paylevel=1-1&payrank=1-1&orderid=&payresult=1&connecttype=wifi&");
		assertUpload("buy.htm", "&buystart=1&buyname=30格能量&buynumber=30&buycointype=1&buycoin=60&buylevel=1-1&connecttype=wifi&");
		assertUpload("buy.htm", "&buyfinish=1&buyname=30格能量&buynumber=30&buycointype=1&buycoin=60&buylevel=1-1&connecttype=wifi&");
		assertUpload("role.htm", "&rolecurid=2&rolecurname=角色2&rolecurrank=5&connecttype=wifi&");
		assertUpload("share.htm", "?<uni><shareplatid>1</shareplatid><shareplatname>weibo</shareplatname><shareto></shareto><sharecontent><headline>");
	}

	@Test
	public void uploadsAreRefusedWithoutUserIdOrWithTheirSwitchOff() throws Exception {
		PublicDataGetter.initCommonCommitData(app);
		storeToggles(0x1FF);
		GlobalValues.UserId = "";
		uploadAll();
		GlobalValues.UserId = "7";
		storeToggles(0);
		uploadAll();
		storeToggles(0x1FF & ~GlobalValues.TOGGLE_ROLE_BIT);
		DataUpload.uploadRoleInfo(2, 5);
		Thread.sleep(500);
		assertEquals(server.uploads.toString(), 0, server.uploads.size());
		storeToggles(GlobalValues.TOGGLE_ROLE_BIT);
		DataUpload.uploadRoleInfo(2, 5);
		StartExample.waitFor(() -> server.uploads.size() == 1);
		assertUpload("role.htm", "&rolecurid=2&");
	}

	@Test
	public void shareSettingsAreStoredWholeAndHandedToTheGame() throws Exception {
		PublicDataGetter.initCommonCommitData(app);
		ShareConfigData.updateShareConfigData();
		assertArrayEquals(new String[] {ShareConfigData.SHARE_CONFIG_DEFAULT_HEADLINE, ShareConfigData.SHARE_CONFIG_DEFAULT_IMG,
				ShareConfigData.SHARE_CONFIG_DEFAULT_BODY, ShareConfigData.SHARE_CONFIG_DEFAULT_URL}, GameNative.Share.last);

		String[] first = server.shareData.clone();
		fetchShareSettings();
		ShareConfigData.updateShareConfigData();
		assertArrayEquals(first, GameNative.Share.last);

		server.shareData = new String[] {"new", "new", "new", null};
		fetchShareSettings();
		assertEquals(first[0], ShareConfigData.getShareConfigHeadLine());
		ShareConfigData.updateShareConfigData();
		assertArrayEquals(first, GameNative.Share.last);
	}

	private void fetchShareSettings() throws Exception {
		ShareConfigData.shareConfigUrl = null;
		ShareConfigData.uploadGetShareDataInfo();
		StartExample.waitFor(() -> ShareConfigData.shareConfigUrl != null);
	}

	private void assertUpload(String page, String part) {
		for (String upload : uploadsTo(page)) {
			if (upload.contains(part)) {
				return;
			}
		}
		fail(part + " not in " + uploadsTo(page));
	}

	private static void uploadAll() {
		DataUpload.uploadLevelBeginInfo(2, 45);
		DataUpload.uploadLevelEndInfo(3);
		DataUpload.uploadTaskInfo("tasknewstart=101");
		DataUpload.uploadPayBeginInfo("12", "135钻");
		DataUpload.uploadPayResultInfo(true);
		DataUpload.uploadBuyStartInfo(1, 2);
		DataUpload.uploadBuyFinishInfo(1);
		DataUpload.uploadRoleInfo(2, 5);
		DataUpload.uploadShareDInfo(1, "weibo");
	}
}
