/*
 * Tests UpdateManager.update against the version the news server reports, with a SettingActivity
 * built as the current activity. The listener gets true, and a dialog offers the download, when
 * the installed versionCode is lower; it gets false, and no dialog appears, when the versions
 * match. Accepting the dialog opens the apk with a VIEW intent.
 */
package com.ixberix.sxlh.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.activity.SettingActivity;
import com.ixberix.sxlh.net.MyHttpAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private Application app;
	private SettingActivity activity;
	/**
	 * A Boolean stays null until the listener answers, so the wait can tell no answer yet apart
	 * from false.
	 */
	private Boolean heard;

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		MyHttpAPI.timeout = 20;
		app = RuntimeEnvironment.getApplication();
	}

	/** 从设置页（当前activity）检查更新，等到监听者得到结果 */
	private boolean check() {
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// JUnit creates a new instance for each test, so heard starts at null without being reset
		// here.
		UpdateManager.update(has -> heard = has);
		Host.waitUntil("检查更新结果", () -> heard != null);
		return heard;
	}

	@Test
	public void newerVersionIsOfferedForDownload() {
		// 已安装的版本低于服务器的 1
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		assertEquals(true, check());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题，提升稳定性。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The VIEW intent is started only after posted main-looper work runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://news.example/lhnewsupload/apk/LHAndroid.apk", open.getDataString());
	}

	@Test
	public void sameVersionOffersNothing() {
		// The unchanged versionCode equals the server's, so the result is false and no dialog is
		// created.
		assertEquals(false, check());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
