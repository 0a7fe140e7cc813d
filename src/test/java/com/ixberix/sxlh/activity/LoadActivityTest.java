/*
 * Checks the cold start of the app under Robolectric. By the time the test runs, the application
 * has started NotifyService and initialised the shared ImageLoader. LoadActivity, launched from
 * the launcher intent, then saves the welcome picture address in shared preferences and fills the
 * static city class list from the running NewsServer. The test waits for both results and checks
 * the city order. It then moves the main looper on by three seconds and expects
 * MainNavigationActivity to start while LoadActivity finishes.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonStaticData;
import com.ixberix.sxlh.service.NotifyService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		// The city list is static and outlives a test, so it is cleared here. Without this, the
		// wait below could pass on a list left behind by an earlier test instead of one fetched by
		// this launch.
		CommonStaticData.dialogLocationClasslist = null;
	}

	// 任务 1：应用启动服务与图片加载器；启动页保存欢迎图地址、取地市栏目，3 秒后进入主导航
	@Test
	public void launchSavesSplashAndCitiesThenOpensNavigation() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(ImageLoader.getInstance().isInited());

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
		// Nothing has been started right after setup, which shows the switch to the navigation
		// screen is delayed rather than immediate.
		assertNull(shadowOf(load).getNextStartedActivity());
		SharedPreferences sp = load.getSharedPreferences(CommonData.SP_LOADURL, 0);
		Host.waitUntil("欢迎图地址与地市栏目",
				() -> sp.getString(CommonData.SP_LOADURL, null) != null && CommonStaticData.dialogLocationClasslist != null);
		assertEquals("http://news.example/sxxcupload/welcomepic/welcome.jpg", sp.getString(CommonData.SP_LOADURL, null));
		List<String> cities = new ArrayList<String>();
		for (BaseBean bean : CommonStaticData.dialogLocationClasslist) {
			cities.add(((NNewsclassBean) bean).getNewsclassname());
		}
		assertEquals(Arrays.asList("西安市", "宝鸡市", "咸阳市", "杨凌示范区", "韩城市", "西咸新区"), cities);

		// Only virtual time on the main looper moves forward. Three seconds is the delay after
		// which the test expects MainNavigationActivity to have been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainNavigationActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
		assertTrue(load.isFinishing());
	}
}
