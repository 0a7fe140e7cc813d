/*
 * Tests NotifyService, which polls the news server for notifications, posts any new item and keeps
 * the ids it has seen as a comma-joined string in preferences. The service is built from the start
 * intent the application has already queued. Poll timing is read as the delay to the main looper's
 * next scheduled task. MyHttpAPI.timeout is reset to 20 before each check, so a change to 40 or 50
 * shows that a server answer was handled. Some tests stop the server or swap its data to force
 * failures and network errors.
 */
package com.ixberix.sxlh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.activity.NewsDetailActivity;
import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	private Application app;
	private NotificationManager nm;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		MyHttpAPI.timeout = 20;
		// No logged-in user is set, so every test starts from the same state.
		BaseApplication.setLoginUserBean(null);
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		sp = app.getSharedPreferences(CommonData.SPNOTIFYSETTINGNAME, 0);
		// The seen ids are cleared so that item 1 counts as new in every test.
		sp.edit().clear().commit();
	}

	@After
	public void tearDown() {
		// Several tests stop the server, so it is started again for the tests that follow.
		NewsServer.ensureStarted();
	}

	/** 应用启动时发出的意图启动服务 */
	private void startService() {
		// Takes the service intent the application queued at startup; the service is started from
		// it exactly as the app starts it.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
	}

	private List<Notification> posted() {
		return shadowOf(nm).getAllNotifications();
	}

	private String title() {
		return shadowOf(posted().get(0)).getContentTitle().toString();
	}

	private static long nextPollIn() {
		// Delay from now until the next queued main-looper task; it is negative when nothing is
		// queued, because the next task time is then zero.
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
	}

	@Test
	public void pollsPostNewItemsAndKeepTheirIds() throws Exception {
		startService();
		Host.waitUntil("第一条通知", () -> posted().size() == 1);
		Notification n = posted().get(0);
		assertEquals("防汛工作紧急通知", title());
		assertEquals("请各地做好强降雨防范应对工作。", shadowOf(n).getContentText().toString());
		// The notification opens NewsDetailActivity with the item's JSON under PNOTIFYBEAN.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("防汛工作紧急通知", new JSONObject(open.getStringExtra(CommonData.PNOTIFYBEAN)).getString("title"));
		assertEquals("1", sp.getString(CommonData.SPNOTIFIEDID, null));
		// 服务器 timeout 60：下次请求在 60 秒后，请求超时改为 40
		assertTrue(nextPollIn() > 59000 && nextPollIn() <= 60000);
		assertEquals(40, MyHttpAPI.timeout);

		// Running 60 s of looper time fires the scheduled poll. Afterwards one notification is
		// posted, carrying the second title, and the ids become "1,2".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Host.waitUntil("第二条通知", () -> posted().size() == 1 && title().equals("关于开展安全生产检查的通知"));
		assertEquals("1,2", sp.getString(CommonData.SPNOTIFIEDID, null));

		// 没有新通知了：第三次请求（以 timeout 复位为 40 为准）不再发通知
		nm.cancelAll();
		MyHttpAPI.timeout = 20;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Host.waitUntil("第三次请求", () -> MyHttpAPI.timeout == 40);
		assertEquals(0, posted().size());
		assertEquals("1,2", sp.getString(CommonData.SPNOTIFIEDID, null));
	}

	@Test
	public void keptIdsWithEdgeCommasAreTrimmedBeforeJoining() {
		// The stored ",1," still marks 1 as seen; only item 2 is posted, and the saved string has
		// no empty entries.
		sp.edit().putString(CommonData.SPNOTIFIEDID, ",1,").commit();
		startService();
		Host.waitUntil("通知", () -> posted().size() == 1);
		assertEquals("关于开展安全生产检查的通知", title());
		assertEquals("1,2", sp.getString(CommonData.SPNOTIFIEDID, null));
	}

	@Test
	public void destroyedServiceQueuesNoPollAfterItsRequest() {
		// Background tasks are blocked until countDown, so destroy runs while the first request is
		// still unanswered.
		CountDownLatch hold = Host.holdAsyncTasks();
		try {
			ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService())
					.create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle(); // 第一次请求已发出，还没有回答
			service.destroy();
		} finally {
			// Released in finally, so a failure inside the block cannot leave tasks blocked for
			// later tests.
			hold.countDown();
		}
		AtomicBoolean after = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs only after the held request has
		// finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
		Host.waitUntil("请求结束", after::get);
		shadowOf(Looper.getMainLooper()).idle();
		// After its completion has run, the destroyed service has scheduled nothing and posted
		// nothing.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertEquals(0, posted().size());
	}

	@Test
	public void failedPollIsRetriedLater() {
		NewsServer.stop();
		startService();
		// With the server stopped, the request fails and the next poll is scheduled more than 60 s
		// away.
		Host.waitUntil("失败后排定下次请求", () -> nextPollIn() > 60000);
		assertEquals(0, posted().size());
		assertEquals(null, sp.getString(CommonData.SPNOTIFIEDID, null));

		NewsServer.ensureStarted();
		// Idles exactly up to the retry, with the server running again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nextPollIn()));
		Host.waitUntil("重试后的通知", () -> posted().size() == 1);
		assertEquals("防汛工作紧急通知", title());
	}

	@Test
	public void networkErrorsAfterShortServerTimeoutAreRetriedIn30s() {
		// 服务器 timeout 30：有回答就立即再问（夜间按 timeout 等 30 秒）；服务器停了，连接被拒是网络错误，30 秒后再问
		NewsServer.stop();
		// Read when the server starts, so the property must be set before ensureStarted.
		System.setProperty("newsserver.data", "stubs/server/news-data-timeout30.json");
		try {
			NewsServer.ensureStarted();
			startService();
			// The value 50 shows that the timeout-30 data was answered.
			Host.waitUntil("服务器的 timeout", () -> MyHttpAPI.timeout == 50);
			NewsServer.stop();
			Host.waitUntil("失败后排定下次请求", () -> nextPollIn() > 0);
			assertTrue(nextPollIn() > 29000 && nextPollIn() <= 30000);

			// 主机名查不到也是网络错误：同样 30 秒后再问
			CommonRequestUrl.GetNotifyService = "http://unknown.example/SXXCService/GetNotifyService";
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nextPollIn()));
			Host.waitUntil("查不到主机后排定下次请求", () -> nextPollIn() > 0);
			assertTrue(nextPollIn() > 29000 && nextPollIn() <= 30000);
		} finally {
			// Restores the URL and the default data, so later tests do not inherit the timeout-30
			// server.
			CommonRequestUrl.GetNotifyService = CommonRequestUrl.remoteUrl + "GetNotifyService";
			NewsServer.stop();
			System.clearProperty("newsserver.data");
		}
	}
}
