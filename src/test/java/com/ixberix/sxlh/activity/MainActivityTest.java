/*
 * Checks MainActivity through its own launcher entry. It loads the classes of the type held in
 * CommonData.newsTypeLoad as tabs and pager pages. The left button opens MainTopLeftDialog for a
 * result, and on RESULTMAINTOP the activity reloads for whatever type newsTypeLoad holds by then,
 * but only while a network is active. The right button starts SettingActivity. newsTypeLoad is the
 * shared static state: the test sets it before the activity is built and again before delivering
 * the dialog's result.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxxc.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		// Type 2 is the one whose two classes are expected below. The field is static, so it must
		// be set before the activity is built.
		CommonData.newsTypeLoad = new NewsTypeBean(2, "宣传", 0);
	}

	/**
	 * Clicks the first view whose text contains the given string and returns the next activity
	 * started for a result, or null if none was started.
	 */
	private static IntentForResult click(MainActivity act, String text) {
		ArrayList<View> views = new ArrayList<View>();
		act.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		return shadowOf(act).getNextStartedActivityForResult();
	}

	// 任务 13：所选类型的栏目作标签和页；左按钮打开选择框，选择后（离线时不）重新加载；右按钮打开设置
	@Test
	public void classesOfChosenTypeReloadAfterChoice() {
		// 桌面上它自己的入口
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixberix.sxxc");
		// entry stays null if no launcher activity of this class is found; the label assertion
		// then fails with a NullPointerException.
		ActivityInfo entry = null;
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0))
			if (info.activityInfo.name.equals(MainActivity.class.getName()))
				entry = info.activityInfo;
		assertEquals("资讯分类", entry.loadLabel(pm).toString());
		MainActivity act = Robolectric.buildActivity(MainActivity.class, launcher.setClassName(entry.packageName, entry.name)).setup().get();
		View tabs = act.findViewById(R.id.scrolling_tabs);
		TextView title = act.findViewById(R.id.tvNewstitle);
		Host.waitUntil("宣传的栏目", () -> tabs.getVisibility() == View.VISIBLE);
		assertEquals("宣传", title.getText().toString());
		assertEquals(Arrays.asList("政策宣传", "典型宣传"), Host.texts(tabs));
		assertEquals(2, ((ViewPager) act.findViewById(R.id.pager)).getAdapter().getCount());

		IntentForResult chooser = click(act, "分类");
		assertEquals(MainTopLeftDialog.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals(CommonData.REQUESTMAINTOP, chooser.requestCode);
		// receiveResult only delivers the result code, so the test writes the type the dialog
		// would have chosen straight into the static field.
		CommonData.newsTypeLoad = new NewsTypeBean(4, "舆情", 0);
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the result must only raise the offline toast and leave the title
		// on the old type.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(act).receiveResult(chooser.intent, CommonData.RESULTMAINTOP, null);
		assertEquals("亲，网络不给力哦", ShadowToast.getTextOfLatestToast());
		assertEquals("宣传", title.getText().toString());

		// Restoring the saved NetworkInfo and delivering the same result again must now reload the
		// tabs for type 4.
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(act).receiveResult(chooser.intent, CommonData.RESULTMAINTOP, null);
		Host.waitUntil("舆情的栏目", () -> Host.texts(tabs).equals(Arrays.asList("舆情观察", "热点回应")));
		assertEquals("舆情", title.getText().toString());

		assertEquals(SettingActivity.class.getName(), click(act, "设置").intent.getComponent().getClassName());
	}
}
