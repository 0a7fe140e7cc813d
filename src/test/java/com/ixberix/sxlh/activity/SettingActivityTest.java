/*
 * Exercises SettingActivity's six-row list against the local news server. It covers the font-size
 * dialog and the traffic-protection switch, both written to shared preferences, and cache clearing
 * through a confirm dialog with its size label. It also covers the update check toast and the
 * feedback and about rows, which launch activities. setUp writes a 1 MB file into the image
 * loader's cache directory so that the cache row starts at a known size. The test ends by turning
 * the cache directory into a plain file so that clearing fails.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxxc.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // 六行都在屏幕上
public class SettingActivityTest {

	private SettingActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		NewsServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		// 1024 * 1024 bytes make the cache row read "缓存量：1 MB" in the first assertion.
		Files.write(new File(StorageUtils.getCacheDirectory(app), "cached.jpg").toPath(), new byte[1024 * 1024]);
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		list = activity.findViewById(R.id.lvSetting);
		// The rows are not all present right after setup, so the test waits until six children
		// exist before it clicks anything.
		Host.waitUntil("六行设置", () -> list.getChildCount() == 6);
	}

	private void click(int position) {
		// The position doubles as the id. This matches the adapter only while child n is row n,
		// that is while the list is unscrolled.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private boolean shows(String text) {
		return Host.texts(list).contains(text);
	}

	@Test
	public void fontSizeTrafficCacheUpdateFeedbackAndAbout() throws Exception {
		// Each row contributes a title and then a subtitle; the font row's subtitle starts at the
		// medium size.
		assertEquals(Arrays.asList("字号设置", "中字号", "流量保护模式", "开启后2G网络下，将不自动下载图片", "清理缓存", "缓存量：1 MB",
				"检查更新", "检查新版本", "用户反馈", "反馈您的意见和建议", "关于", "关于本软件的详细信息"), Host.texts(list));
		SharedPreferences sp = activity.getSharedPreferences(CommonData.SPSETTINGNAME, Context.MODE_PRIVATE);

		click(0);
		// Item 2 stores 2 under SPFONTSIZE (the read falls back to 1) and the row's subtitle
		// changes to the large size.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, sp.getInt(CommonData.SPFONTSIZE, 1));
		Host.waitUntil("大字号", () -> shows("大字号"));

		CheckBox traffic = list.getChildAt(1).findViewById(R.id.checkbox_switch);
		// A click on the whole row flips both the preference and the checkbox; a second click sets
		// the preference back to false.
		list.getChildAt(1).performClick();
		assertTrue(sp.getBoolean(CommonData.SPISNOPICTUREMODE, false));
		assertTrue(traffic.isChecked());
		list.getChildAt(1).performClick();
		assertFalse(sp.getBoolean(CommonData.SPISNOPICTUREMODE, true));

		click(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After clearing, the label is "0MB" with no space, a different format from the "1 MB"
		// shown at the start.
		Host.waitUntil("缓存清空", () -> shows("缓存量：0MB"));

		click(3);
		// The server reports no newer version, so the only outcome is the toast.
		Host.waitUntil("最新版本", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		click(4);
		// getNextStartedActivity consumes each intent, so the two assertions see only their own
		// row's launch.
		assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(5);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 有 SD 卡而清理失败（缓存目录成了一个文件）：等待框关闭，提示失败
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = StorageUtils.getCacheDirectory(activity);
		FileUtils.deleteDirectory(dir);
		Files.write(dir.toPath(), new byte[1]);
		click(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The waiting dialog is captured straight after confirming; after the failure toast it
		// must no longer be showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		Host.waitUntil("清理失败", () -> "清理缓存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		// The delete succeeding shows that the blocking file was still there, and removes it.
		assertTrue(dir.delete());
	}
}
