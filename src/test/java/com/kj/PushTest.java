package com.kj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.kj.common.push.MspSrv;
import com.kj.common.push.PushApkInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * These tests cover an app push: the service downloads the pushed app's files, posts a
 * notification, and shows them in PushApkInfoActivity.
 */
public class PushTest extends AppTestBase {
	private static final String PACKAGE = "com.example.plane";

	private ServiceController<MspSrv> service;
	private NotificationManager notifications;

	/** Pushes an app whose icon, screenshots and APK the stand-in serves, and waits for its notification. */
	private Intent push(String clearNotify) throws Exception {
		ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", files.newFile("icon.png"));
		for (int i = 1; i <= 3; i++) {
			ImageIO.write(new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB), "jpg", files.newFile("shot" + i + ".jpg"));
		}
		Files.write(files.newFile("plane.apk").toPath(), new byte[] {'P', 'K', 3, 4});
		// The description holds a literal backslash-r backslash-n. The screen shows it as a real
		// line break after two full-width spaces.
		Intent intent = new Intent(MspSrv.ACTION_PUSH_APP).putExtra("apppackagename", PACKAGE).putExtra("appTitle", "推荐")
				.putExtra("appName", "飞机大战").putExtra("appSize", "12.5M").putExtra("appversion", "1.2").putExtra("appfreq", "10万")
				.putExtra("appuptime", "2026-11-01").putExtra("applang", "中文").putExtra("appauthor", "kj").putExtra("title", "新游戏")
				.putExtra("appdescription", "第一行\\r\\n第二行").putExtra("content", "点击查看").putExtra("clearNotify", clearNotify)
				.putExtra("directUrl", "http://push.example/plane.apk").putExtra("appIconUrl", "http://push.example/icon.png")
				.putExtra("img1", "http://push.example/shot1.jpg").putExtra("img2", "http://push.example/shot2.jpg")
				.putExtra("img3", "http://push.example/shot3.jpg");
		notifications = app.getSystemService(NotificationManager.class);
		service = Robolectric.buildService(MspSrv.class, intent).create().startCommand(0, 1);
		// The downloads finish off the test thread, so the test waits for the notification.
		StartExample.waitFor(() -> shadowOf(notifications).size() == 1);
		// This is the intent the notification opens.
		return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// The loop condition checks for a ViewGroup first, so a plain view ends the walk.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * The search is depth-first and tries children before the view itself, so the deepest match
	 * wins.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return type.cast(found);
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	@Test
	public void pushedAppIsFetchedNotifiedAndShown() throws Exception {
		Intent shown = push("1");
		// Downloads are stored in external storage under google.down/<package>, with fixed names.
		File folder = new File(Environment.getExternalStorageDirectory(), "google.down/" + PACKAGE);
		for (String name : new String[] {"appIcon.png", "1.jpg", "2.jpg", "3.jpg", PACKAGE + ".apk"}) {
			assertTrue(name, new File(folder, name).length() > 0);
		}
		assertEquals("新游戏", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
		assertEquals(PushApkInfoActivity.class.getName(), shown.getComponent().getClassName());

		PushApkInfoActivity screen = Robolectric.buildActivity(PushApkInfoActivity.class, shown).setup().get();
		View content = screen.findViewById(android.R.id.content);
		List<String> texts = new ArrayList<String>();
		collectTexts(content, texts);
		assertEquals(List.of("飞机大战", "12.5M", "界面预览：", "版本：1.2", "下载：10万", "语言：中文", "更新：2026-11-01", "作者：kj",
				"　　第一行\r\n第二行", "一键安装"), texts);
		// The gallery holds one item per screenshot.
		assertEquals(3, find(content, Gallery.class).getAdapter().getCount());
		// The screen title comes from appTitle.
		assertEquals("推荐", screen.getTitle().toString());
	}

	@Test
	public void screenWithoutDescriptionOrFirstShotStillOffersInstall() throws Exception {
		Intent shown = push("1");
		shown.removeExtra("appdescription");
		// With invalid image data refused, the deleted first shot cannot be decoded.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "google.down/" + PACKAGE + "/1.jpg").delete());
		PushApkInfoActivity screen = Robolectric.buildActivity(PushApkInfoActivity.class, shown).setup().get();
		assertEquals("一键安装", find(screen.findViewById(android.R.id.content), Button.class).getText().toString());
	}

	@Test
	public void installButtonOpensTheInstallerAndClearsTheNotificationWhenAsked() throws Exception {
		for (String clearNotify : new String[] {"1", "0"}) {
			// The folder is reset each round because newFile fails on a name that already exists.
			files.delete();
			files.create();
			ActivityController<PushApkInfoActivity> screen = Robolectric.buildActivity(PushApkInfoActivity.class, push(clearNotify)).setup();
			find(screen.get().findViewById(android.R.id.content), Button.class).performClick();
			Intent click = shadowOf(screen.get()).getNextStartedService();
			assertEquals(MspSrv.ACTION_CLICK_INSTALL, click.getAction());
			// The click is passed to the same service with a new start id.
			service.withIntent(click).startCommand(0, 2);
			Intent installer = shadowOf(service.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "google.down/" + PACKAGE + "/" + PACKAGE + ".apk")),
					installer.getData());
			// clearNotify "1" removes the notification, and "0" keeps it.
			assertEquals(clearNotify.equals("1") ? 0 : 1, shadowOf(notifications).size());
		}
	}

	@Test
	public void closingTheScreenStopsTheService() throws Exception {
		ActivityController<PushApkInfoActivity> screen = Robolectric.buildActivity(PushApkInfoActivity.class, push("1")).setup();
		screen.pause().stop().destroy();
		// Destroying the screen sends ACTION_PUSH_FINISH, and after that the service stops itself.
		Intent finish = shadowOf(screen.get()).getNextStartedService();
		assertEquals(MspSrv.ACTION_PUSH_FINISH, finish.getAction());
		service.withIntent(finish).startCommand(0, 2);
		StartExample.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void installClickWithAnUnknownIdStartsNothing() throws Exception {
		push("1");
		// An id that matches no push starts nothing and leaves the notification in place.
		service.withIntent(new Intent(MspSrv.ACTION_CLICK_INSTALL).putExtra("id", 999)).startCommand(0, 2);
		assertNull(shadowOf(service.get()).getNextStartedActivity());
		assertEquals(1, shadowOf(notifications).size());
	}
}
