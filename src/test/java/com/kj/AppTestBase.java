package com.kj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.brinelor.sdk.BrineLorSdk;
import cn.brinelor.sdk.fingerprint.AppInterface;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.PersistenceData;
import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.ShareConfigData;
import com.kj.common.util.log.MyTrace;
import com.kj.pay.CommonPay;

import example.stats.StatsServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A fresh phone and analytics stand-in for each test; the app's static state as at a new start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();

	protected Application app;
	protected StatsServer server;

	@Before
	public void newPhone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(PersistenceData.class, "sharedPreferences", null);
		ReflectionHelpers.setStaticField(PersistenceData.class, "editor", null);
		ReflectionHelpers.setStaticField(PublicDataGetter.class, "mLocationManagerProxy", null);
		ReflectionHelpers.setStaticField(MyTrace.class, "logFile", null);
		MyTrace.fileLog = MyTrace.logState = false;
		MyTrace.logToggleConst = 0;
		CommonPay.context = null;
		CommonPay.mHandler = null;
		CommonPay.payAdapter = null;
		GlobalValues.toggleState = "";
		GlobalValues.UserId = null;
		ShareConfigData.shareConfigHeadLine = ShareConfigData.shareConfigImg = null;
		ShareConfigData.shareConfigBody = ShareConfigData.shareConfigUrl = null;
		BrineLorSdk.initResult = -1;
		AppInterface.paid = false;
		AppInterface.payPassStatus = "0";
		AppInterface.sentERT.clear();
		GameNative.Pay.callBacks.clear();
		GameNative.Share.last = null;
		server = new StatsServer(files.getRoot());
		server.shareData = new String[] {"headline", "http://img.example/share.png", "body", "http://share.example/"};
		server.useAsProxy();
		StartExample.setUpPhone();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Sets the toggle state as the app stores it from the server. */
	protected void storeToggles(int state) {
		PersistenceData.tryInit(app);
		DataUpload.putToggleState(String.valueOf(state));
		PublicDataGetter.parseToggle();
	}

	protected List<String> uploadsTo(String page) {
		List<String> result = new ArrayList<String>();
		for (String upload : server.uploads) {
			if (upload.startsWith(page + "?")) {
				result.add(upload);
			}
		}
		return result;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
