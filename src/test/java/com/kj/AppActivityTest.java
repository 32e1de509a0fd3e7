package com.kj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.brinelor.sdk.BrineLorSdk;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.ShareConfigData;
import com.kj.pay.CommonPay;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AppActivityTest extends AppTestBase {

	@Test
	public void startReadsDeviceTogglesShareSettingsAndInitsPay() throws Exception {
		server.toggleState = "263";
		server.payType = "uni";
		server.shareData = new String[] {"飞吧", "http://img.example/a.png", "来玩", "http://share.example/a"};
		StartExample.launch();

		assertEquals("460001234567890", GlobalValues.Imsi);
		assertEquals("860000000000001", GlobalValues.Imei);
		assertEquals("com.kj.aviators", GlobalValues.packageName);
		assertEquals("1.0", GlobalValues.AppVer);
		assertEquals("daiji_10001", GlobalValues.ChannelID);
		assertTrue(uploadsTo("toggle.htm").get(0).contains("imsi=460001234567890&imei=860000000000001"));
		assertEquals("263", DataUpload.getToggleState());
		assertEquals("uni", GlobalValues.togglePayType);
		assertTrue(GlobalValues.toggleLevel && GlobalValues.toggleTask && GlobalValues.togglePay && GlobalValues.toggleShare);
		assertTrue(!GlobalValues.toggleBuy && !GlobalValues.toggleRole);
		assertEquals(Arrays.asList(server.shareData), Arrays.asList(ShareConfigData.getShareConfigHeadLine(),
				ShareConfigData.getShareConfigImg(), ShareConfigData.getShareConfigBody(), ShareConfigData.getShareConfigUrl()));
		assertEquals(0, BrineLorSdk.initResult);
	}

	@Test
	public void exitGameFinishesTheActivity() throws Exception {
		ActivityController<AppActivity> controller = StartExample.launch();
		CommonPay.exitGame();
		idle();
		assertTrue(controller.get().isFinishing());
	}
}
