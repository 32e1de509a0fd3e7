package com.kj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brinelor.sdk.mm.network.NetworkUtil;
import cn.brinelor.sdk.mm.util.HttpDownLoadUtil;
import cn.brinelor.sdk.mm.util.NetCode;

import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.UpdateDownlaodListener;
import com.kj.common.util.http.DefaultBufferedGetListener;
import com.kj.common.util.http.DefaultDownlaodListener;
import com.kj.common.util.http.HttpRequestConfig;
import com.kj.common.util.http.IHttpListener;
import com.kj.common.util.http.UtilNet;
import com.kj.common.util.log.MyTrace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * These tests drive the HTTP, download, network and log helpers. A file written under files is
 * fetched back under the same name, so each test writes its files before it asks for them.
 */
public class HttpTest extends AppTestBase {
	private static final byte[] DATA = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);

	private void get(String url, IHttpListener listener) {
		PublicDataGetter.setContext(app);
		new UtilNet(new HttpRequestConfig(url, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, app, listener, 5000, 5000)).execute();
	}

	@Test
	public void downloadListenersWriteTheServedFile() throws Exception {
		Files.write(files.newFile("news.txt").toPath(), DATA);
		String base = app.getCacheDir() + "/dl/";
		DefaultDownlaodListener plain = new DefaultDownlaodListener(base);
		get("http://files.example/news.txt", plain);
		// No idle() comes before this check, so the file must already be complete when execute
		// returns.
		assertArrayEquals(DATA, Files.readAllBytes(new File(base + "news.txt").toPath()));

		List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
				messages.add(msg.arg1);
			}
		};
		UpdateDownlaodListener update = new UpdateDownlaodListener(base, "update.txt", handler);
		get("http://files.example/news.txt", update);
		// The handler posts to the main looper, so its messages arrive only after the looper is
		// idled.
		idle();
		// Messages are recorded as (what, arg1) pairs. DATA is 9 + 9 = 18 bytes, so the expected
		// pairs are (0,18), (1,18) and (2,0).
		assertEquals(List.of(0, DATA.length, 1, DATA.length, 2, 0), messages);
		assertArrayEquals(DATA, Files.readAllBytes(new File(update.getFileFullPath()).toPath()));

		// a server that sends no Content-Length
		UpdateDownlaodListener unsized = new UpdateDownlaodListener(base, "unsized.txt", handler);
		// There is no assertion here. The check passes as long as a size of 0 from connectCallback
		// does not make readCallback throw.
		unsized.connectCallback(200, null, 0);
		unsized.readCallback(200, DATA, DATA.length);
	}

	@Test
	public void unsafeServerFileNamesStayInTheBaseFolder() {
		String base = app.getCacheDir() + "/dl/";
		UpdateDownlaodListener update = new UpdateDownlaodListener(base, new Handler(Looper.getMainLooper()));
		// With no file name of its own, the update listener takes no path from a name that climbs
		// out of base.
		update.connectCallback(200, "../evil.txt", 3);
		assertNull(update.getFileFullPath());
		DefaultDownlaodListener plain = new DefaultDownlaodListener(base);
		plain.connectCallback(200, "../evil.txt", 3);
		// The plain listener keeps only the last part of the served name, which lands inside base.
		assertEquals(base + "evil.txt", plain.getFileFullPath());
	}

	@Test
	public void bufferedResultHoldsALargeAnswerAndIsEmptyOnFailure() throws Exception {
		DefaultBufferedGetListener listener = new DefaultBufferedGetListener();
		get("http://files.example/missing.txt", listener);
		// trim() strips every character up to U+0020, NUL included, so unused bytes at the end of
		// the buffer do not count.
		assertEquals("", new String(listener.getResultDataBuff()).trim());

		// The answer is 5000 bytes longer than buffSize, so one buffer cannot hold it.
		String large = "x".repeat(DefaultBufferedGetListener.buffSize + 5000);
		Files.write(files.newFile("large.txt").toPath(), large.getBytes(StandardCharsets.UTF_8));
		listener = new DefaultBufferedGetListener();
		get("http://files.example/large.txt", listener);
		assertEquals(large, new String(listener.getResultDataBuff()).trim());
	}

	@Test
	public void httpDownLoadUtilFetchesFilesAndText() throws Exception {
		Files.write(files.newFile("news.txt").toPath(), DATA);
		assertTrue(HttpDownLoadUtil.downFiletoDevice(app, "http://files.example/news.txt", "dl", "a.txt"));
		assertArrayEquals(DATA, Files.readAllBytes(new File(app.getDir("dl", 0), "a.txt").toPath()));
		// The text comes back with its line breaks dropped.
		assertEquals("line oneline two", HttpDownLoadUtil.gettextfilestring("http://files.example/news.txt"));

		assertFalse(HttpDownLoadUtil.downFiletoDevice(app, "", "dl", "b.txt"));
		assertFalse(HttpDownLoadUtil.downFiletoDevice(app, "http://files.example/missing.txt", "dl", "b.txt"));
		// Failed downloads must leave no file behind.
		assertFalse(new File(app.getDir("dl", 0), "b.txt").exists());
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("cut off");
			}
		};
		// An IOException on the first read gives false rather than an exception.
		assertFalse(HttpDownLoadUtil.writeFiletoDevice(app, broken, "dl", "c.txt"));
	}

	@Test
	public void networkUtilGivesAClientAndPicksTheCarrierProxy() throws Exception {
		Files.write(files.newFile("news.txt").toPath(), DATA);
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		HttpGet get = new HttpGet("http://127.0.0.1:" + server.getPort() + "/news.txt");
		assertEquals(200, NetworkUtil.getHttpClient(app).execute(get).getStatusLine().getStatusCode());
		// The proxy is null on the test's starting network.
		assertNull(NetworkUtil.getProxy(app));

		shadowOf(connectivity).setActiveNetworkInfo(StartExample.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap"));
		// The proxy is picked by the APN name of the active mobile network.
		assertEquals("10.0.0.172", NetworkUtil.getProxy(app));
		shadowOf(connectivity).setActiveNetworkInfo(StartExample.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmmm"));
		assertEquals("192.168.11.5", NetworkUtil.getProxy(app));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network there is no client at all.
		assertNull(NetworkUtil.getHttpClient(app));

		// The match is case-sensitive: only "true" gives 600, and "TRUE" and null give 500.
		assertEquals(600, NetCode.getNetCode("true"));
		assertEquals(500, NetCode.getNetCode("TRUE"));
		assertEquals(500, NetCode.getNetCode(null));
	}

	@Test
	public void connectTypeFollowsTheActiveNetwork() {
		PublicDataGetter.setContext(app);
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		assertEquals("wifi", PublicDataGetter.getConnecttype());
		// Wi-Fi is disconnected first so that the mobile network decides the type.
		shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(false);
		shadowOf(connectivity).setActiveNetworkInfo(StartExample.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap"));
		assertEquals("cmwap", PublicDataGetter.getConnecttype());
		shadowOf(connectivity).setActiveNetworkInfo(StartExample.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmnet"));
		assertEquals("cmnet", PublicDataGetter.getConnecttype());
		// A mobile network with no APN name counts as cmnet.
		shadowOf(connectivity).setActiveNetworkInfo(StartExample.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null));
		assertEquals("cmnet", PublicDataGetter.getConnecttype());
	}

	@Test
	public void logSwitchAndLogFile() throws Exception {
		// The switch counts calls. Twenty calls leave logging off, the 21st turns it on, calls 22
		// to 24 keep it on, and the 25th turns it off.
		for (int i = 0; i < 20; i++) {
			MyTrace.accumulateLogConst();
		}
		assertFalse(MyTrace.logState);
		MyTrace.accumulateLogConst();
		assertTrue(MyTrace.logState);
		for (int i = 0; i < 3; i++) {
			MyTrace.accumulateLogConst();
		}
		assertTrue(MyTrace.logState);
		MyTrace.accumulateLogConst();
		assertFalse(MyTrace.logState);

		// Lines are written to the log file only while external storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyTrace.fileLog = true;
		MyTrace.logI("first");
		MyTrace.logE("second");
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "log_goodluck.txt").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("<I>[") && lines.get(0).endsWith("]:first"));
		assertTrue(lines.get(1), lines.get(1).startsWith("<E>[") && lines.get(1).endsWith("]:second"));
	}
}
