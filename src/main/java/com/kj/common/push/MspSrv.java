package com.kj.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.kj.common.util.http.DefaultDownlaodListener;
import com.kj.common.util.http.HttpRequestConfig;
import com.kj.common.util.http.UtilNet;
import com.kj.common.util.log.MyTrace;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The push service. A pushed app arrives as ACTION_PUSH_APP with its MspNode fields as extras; its
 * icon, screenshots and APK are fetched under google.down/<package>/ on external storage, then a
 * notification opens PushApkInfoActivity. That screen sends ACTION_CLICK_INSTALL with the
 * notification id, and ACTION_PUSH_FINISH when it is gone.
 */
public class MspSrv extends Service {
	public static final String ACTION_PUSH_APP = "ACTION_PUSH_APP";
	public static final String ACTION_CLICK_INSTALL = "ACTION_CLICK_INSTALL";
	public static final String ACTION_PUSH_FINISH = "ACTION_PUSH_FINISH";

	private static List<MspNode> nodes = new LinkedList<MspNode>();
	private static int lastNotiId = 0;

	private int runningDownloads = 0;
	private boolean finishRequested = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		MyTrace.logI("MspSrv.onStartCommand()  action:" + action);
		if (ACTION_PUSH_APP.equals(action)) {
			download(createNode(intent));
		} else if (ACTION_CLICK_INSTALL.equals(action)) {
			install(intent.getIntExtra("id", 0));
		} else if (ACTION_PUSH_FINISH.equals(action)) {
			pushFinished();
		}
		return START_NOT_STICKY;
	}

	private MspNode createNode(Intent intent) {
		MspNode node = new MspNode();
		node.setApppackagename(intent.getStringExtra("apppackagename"));
		node.setAppTitle(intent.getStringExtra("appTitle"));
		node.setAppName(intent.getStringExtra("appName"));
		node.setAppSize(intent.getStringExtra("appSize"));
		node.setAppversion(intent.getStringExtra("appversion"));
		node.setAppfreq(intent.getStringExtra("appfreq"));
		node.setAppuptime(intent.getStringExtra("appuptime"));
		node.setApplang(intent.getStringExtra("applang"));
		node.setAppauthor(intent.getStringExtra("appauthor"));
		node.setAppdescription(intent.getStringExtra("appdescription"));
		node.setTitle(intent.getStringExtra("title"));
		node.setContent(intent.getStringExtra("content"));
		node.setDirectUrl(intent.getStringExtra("directUrl"));
		node.setAppIconUrl(intent.getStringExtra("appIconUrl"));
		node.setImg1(intent.getStringExtra("img1"));
		node.setImg2(intent.getStringExtra("img2"));
		node.setImg3(intent.getStringExtra("img3"));
		node.setClearNotify(intent.getStringExtra("clearNotify"));
		node.setNotiId(++lastNotiId);
		addDownload(node, node.getAppIconUrl(), "appIcon.png");
		addDownload(node, node.getImg1(), "1.jpg");
		addDownload(node, node.getImg2(), "2.jpg");
		addDownload(node, node.getImg3(), "3.jpg");
		addDownload(node, node.getDirectUrl(), getApkFile(node).getName());
		nodes.add(node);
		return node;
	}

	private static void addDownload(MspNode node, String url, String fileName) {
		if (url != null) {
			DownLoadResNode resNode = new DownLoadResNode();
			resNode.setUrl(url);
			resNode.setFileName(fileName);
			node.getDownloadList().add(resNode);
		}
	}

	/** The folder that PushApkInfoActivity and MspImageAdapter read a pushed app's files from. */
	private static String getDownloadPath(MspNode node) {
		return Environment.getExternalStorageDirectory().getPath() + "/google.down/" + node.getApppackagename() + "/";
	}

	private static File getApkFile(MspNode node) {
		return new File(getDownloadPath(node) + node.getApppackagename() + ".apk");
	}

	private synchronized void download(final MspNode node) {
		runningDownloads++;
		new Thread() {
			@Override
			public void run() {
				for (DownLoadResNode resNode : node.getDownloadList()) {
					node.setCurrentDownloadNode(resNode);
					DefaultDownlaodListener listener = new DefaultDownlaodListener(getDownloadPath(node), resNode.getFileName());
					new UtilNet(new HttpRequestConfig(resNode.getUrl(), HttpRequestConfig.HTTP_REQUEST_METHOD_GET, MspSrv.this, listener,
							HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT)).execute();
				}
				node.setCurrentDownloadNode(null);
				showNotification(node);
				downloadEnded();
			}
		}.start();
	}

	private synchronized void downloadEnded() {
		runningDownloads--;
		stopIfFinished();
	}

	private synchronized void pushFinished() {
		finishRequested = true;
		stopIfFinished();
	}

	/** The screen is gone and no download is running. */
	private void stopIfFinished() {
		if (finishRequested && runningDownloads == 0) {
			stopSelf();
		}
	}

	private void showNotification(MspNode node) {
		Intent intent = new Intent(this, PushApkInfoActivity.class);
		intent.putExtra("id", node.getNotiId());
		intent.putExtra("apppackagename", node.getApppackagename());
		intent.putExtra("appTitle", node.getAppTitle());
		intent.putExtra("appName", node.getAppName());
		intent.putExtra("appSize", node.getAppSize());
		intent.putExtra("appversion", node.getAppversion());
		intent.putExtra("appfreq", node.getAppfreq());
		intent.putExtra("appuptime", node.getAppuptime());
		intent.putExtra("applang", node.getApplang());
		intent.putExtra("appauthor", node.getAppauthor());
		intent.putExtra("appdescription", node.getAppdescription());
		intent.putExtra("title", node.getTitle());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, node.getNotiId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(node.getTitle())
				.setContentText(node.getContent())
				.setContentIntent(pendingIntent)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(node.getNotiId(), notification);
	}

	private void install(int notiId) {
		for (MspNode node : nodes) {
			if (node.getNotiId() == notiId) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(getApkFile(node)), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				if ("1".equals(node.getClearNotify())) {
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notiId);
				}
				return;
			}
		}
		MyTrace.logE("MspSrv.install()  no pushed app with id:" + notiId);
	}
}
