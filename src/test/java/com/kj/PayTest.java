package com.kj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.brinelor.sdk.fingerprint.AppInterface;
import cn.brinelor.sdk.mm.data.Data;
import cn.brinelor.sdk.mm.ui.EditDialog;
import cn.brinelor.sdk.mm.util.MMUtil;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.PersistenceData;
import com.kj.pay.CommonPay;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * These are pay tests. Results reach the game as "1,<item>,<success>" strings in
 * GameNative.Pay.callBacks.
 */
public class PayTest extends AppTestBase {

	/** Starts the game with a registered player. */
	private ActivityController<AppActivity> startGame() throws Exception {
		PersistenceData.tryInit(app);
		DataUpload.putUserId("7");
		return StartExample.launch();
	}

	private void buy(int itemId) throws Exception {
		CommonPay.buy(itemId);
		// The callback arrives off the test thread, so buy waits for it.
		StartExample.waitFor(() -> !GameNative.Pay.callBacks.isEmpty());
	}

	@Test
	public void unpaidBuyReportsFailureAndUploadsThePayBegin() throws Exception {
		// With only the pay bit set in the toggle state, a buy is also reported to pay.htm.
		server.toggleState = String.valueOf(GlobalValues.TOGGLE_PAY_BIT);
		startGame();
		buy(3);
		assertEquals(Arrays.asList("1,3,false"), GameNative.Pay.callBacks);
		StartExample.waitFor(() -> uploadsTo("pay.htm").size() == 1);
		// For item 3 the report carries a cash value of 12, pay type 1 and the prop name.
		assertTrue(uploadsTo("pay.htm").get(0).contains("&paycash=12&paytype=1&payprops=135钻&"));
	}

	@Test
	public void paidBuyReportsSuccess() throws Exception {
		startGame();
		// This is set after launch and before the buy, and it makes the trade succeed.
		AppInterface.paid = true;
		buy(3);
		assertEquals(Arrays.asList("1,3,true"), GameNative.Pay.callBacks);
	}

	@Test
	public void paymentPasswordIsAskedThenTradedOrCancelled() throws Exception {
		startGame();
		// A status of "1" makes the buy ask for a password in a dialog.
		AppInterface.payPassStatus = "1";
		CommonPay.buy(2);
		idle();
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("支付密码", ((TextView) dialog.findViewById("og_tv_title")).getText().toString());
		assertEquals("欢迎使用中国移动话费支付!", ((TextView) dialog.findViewById("og_tv_message")).getText().toString());
		EditText password = (EditText) dialog.findViewById("og_et_message");
		assertEquals("请输入MM业务支付密码", password.getHint().toString());
		password.setText("123456");
		dialog.findViewById("og_button_confirm").performClick();
		idle();
		// The confirmed password is stored, but the trade still fails because paid stays false.
		assertEquals("123456", Data.getPassW());
		assertEquals(Arrays.asList("1,2,false"), GameNative.Pay.callBacks);

		GameNative.Pay.callBacks.clear();
		CommonPay.buy(4);
		idle();
		dialog = (EditDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById("og_b_cancel").performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("1,4,false"), GameNative.Pay.callBacks);
	}

	@Test
	public void buyWithoutImsiFailsAtOnceAndPayTypeNoneSendsNothing() throws Exception {
		startGame();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(null);
		// With no IMSI the failure is reported before buyExec returns, and ERT 2 is never sent.
		CommonPay.buyExec(3);
		assertEquals(Arrays.asList("1,3,false"), GameNative.Pay.callBacks);
		idle();
		assertFalse(AppInterface.sentERT.contains(2));

		GameNative.Pay.callBacks.clear();
		server.payType = "none";
		DataUpload.uploadToggleInfo();
		StartExample.waitFor(() -> "none".equals(GlobalValues.togglePayType));
		CommonPay.buy(3);
		idle();
		// With pay type "none" no callback comes even after the main looper has run dry.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle() && GameNative.Pay.callBacks.isEmpty());
		assertFalse(AppInterface.sentERT.contains(2));
	}

	@Test
	public void item5OutsideChinaMobileIsBoughtAsIndex1() throws Exception {
		startGame();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
		// Under this SIM operator, item 5 is reported as index 1.
		buy(5);
		assertEquals(Arrays.asList("1,1,false"), GameNative.Pay.callBacks);
	}

	@Test
	public void billingInitNeedsChannelAndStartsAgainForANewAppid() throws Exception {
		startGame();
		// Init without a channel gives 200.
		assertEquals(200, MMUtil.init(app, "300000000001", "key", null, "p", "1", "1", "0", "", "127.0.0.1", 0, null, null));
		File cert = new File(app.getFilesDir(), "MMCert.dat");
		assertTrue(cert.createNewFile());
		// A new APPID with a channel gives 0, deletes the stored MMCert.dat and saves the new
		// APPID.
		assertEquals(0, MMUtil.init(app, "300000000002", "key", "c", "p", "1", "1", "0", "", "127.0.0.1", 0, null, null));
		assertFalse(cert.exists());
		assertEquals("300000000002", app.getSharedPreferences("MMsdk", 0).getString("APPID", ""));
	}

	@Test
	public void destroyDropsTheQueuedOrder() throws Exception {
		ActivityController<AppActivity> controller = startGame();
		CommonPay.buy(3);
		// Only the first queued step of the buy runs before the activity is destroyed.
		shadowOf(Looper.getMainLooper()).runOneTask();
		controller.pause().stop().destroy();
		idle();
		assertTrue(GameNative.Pay.callBacks.isEmpty());
		assertFalse(AppInterface.sentERT.contains(2));
	}

	@Test
	public void requestParamCarriesTheDeviceData() throws Exception {
		startGame();
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		String param = CommonPay.getRequestParam();
		// Building the parameter must leave the Wi-Fi state as it was.
		assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
		assertTrue(param, param.startsWith("?appid=3&pid=0000&cid=0000&sv=15&iscrsize="));
		assertTrue(param, param.contains("&sapi=35&hardware=robolectric&"));
		assertTrue(param, param.endsWith("&imsi=460001234567890&imei=860000000000001"));
	}
}
