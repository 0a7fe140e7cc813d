/*
 * Covers MainNavigationActivity: its strip of eleven type tabs, each backed by a NewsFragment page
 * whose own class tabs load from NewsServer. It also covers the reload button shown when that load
 * fails, the settings button, and exit through a confirm dialog on the back key. page looks up a
 * type page's view by polling the fragment manager. The tests can therefore inspect a page only
 * once its fragment exists and has a view.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxxc.R;
import com.ixberix.sxxc.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationActivityTest {

	private MainNavigationActivity act;

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
	}

	// 第 position 个类型页（NewsFragment）的视图
	private View page(int position) {
		// A one-element array lets the lambda hand back the view, since a lambda may only capture
		// effectively final locals.
		View[] found = new View[1];
		Host.waitUntil("类型页 " + position, () -> {
			// A page is matched by the integer under the argument key "NewsFragment", which is its
			// position in the type strip.
			for (Fragment f : act.getSupportFragmentManager().getFragments())
				if (f instanceof NewsFragment && f.getArguments().getInt("NewsFragment") == position)
					found[0] = f.getView();
			return found[0] != null;
		});
		return found[0];
	}

	// 任务 2：十一个类型标签；要闻页显示它的栏目标签；只有一个栏目的访谈页隐藏标签条
	@Test
	public void typeTabsAndClassTabs() {
		act = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
		ViewGroup tabs = act.findViewById(R.id.scrolling_tabs);
		assertEquals(Arrays.asList("要闻", "宣传", "访谈", "舆情", "学习", "文化", "建设", "调研", "视频", "图片", "地市"), Host.texts(tabs));

		View first = page(0);
		Host.waitUntil("要闻的栏目", () -> first.findViewById(R.id.scrolling_tabs).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("时政要闻", "本地新闻", "社会民生"), Host.texts(first.findViewById(R.id.scrolling_tabs)));

		((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
		// The click above hit child 2 of the strip's first child, the third tab. The page at
		// position 2 has a single class, so once its pager shows, its tab row must be GONE.
		View third = page(2);
		Host.waitUntil("访谈的栏目", () -> third.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, third.findViewById(R.id.LlScrollingTabs).getVisibility());
	}

	// 请求失败显示重新加载按钮，点击后再次请求
	@Test
	public void failedRequestShowsReload() {
		// The server is stopped before the activity is built, so the first request fails. The
		// finally block restarts it even if an assertion fails, so later tests still find a
		// running server.
		NewsServer.stop();
		try {
			act = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
			View first = page(0);
			View reload = first.findViewById(R.id.ibReloading);
			Host.waitUntil("重新加载按钮", () -> reload.getVisibility() == View.VISIBLE);
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			// Restarting before the click lets the retried request succeed and fill the three
			// class tabs.
			NewsServer.ensureStarted();
			reload.performClick();
			Host.waitUntil("要闻的栏目", () -> Host.texts(first.findViewById(R.id.scrolling_tabs)).size() == 3);
		} finally {
			NewsServer.ensureStarted();
		}
	}

	// 右按钮打开设置；返回键询问后退出
	@Test
	public void settingsAndExit() {
		act = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
		ArrayList<View> buttons = new ArrayList<View>();
		act.getWindow().getDecorView().findViewsWithText(buttons, "设置", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());

		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running pending main looper work lets the positive button's action reach the process
		// kill that ShadowProcess records.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
