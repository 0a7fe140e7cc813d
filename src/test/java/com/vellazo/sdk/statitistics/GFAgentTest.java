package com.vellazo.sdk.statitistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ixberix.sxlh.activity.FeedBackActivity;
import com.ixberix.sxlh.activity.SettingActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GFAgentTest {

	private Thread.UncaughtExceptionHandler saved;

	@Before
	public void setUp() {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		GFAgent.initialized = false;
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	private static List<String> logged() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GFAgent")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void pagesReportResumeAndPause() {
		Robolectric.buildActivity(SettingActivity.class).setup().pause();
		Robolectric.buildActivity(FeedBackActivity.class).setup();
		// 第一次使用时装上崩溃处理
		assertTrue(GFAgent.initialized);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(List.of("onResume " + SettingActivity.class.getName(), "onPause " + SettingActivity.class.getName(),
				"onResume " + FeedBackActivity.class.getName()), logged());
	}

	@Test
	public void uncaughtExceptionIsReportedAndPassedOn() throws Exception {
		Robolectric.buildActivity(FeedBackActivity.class).setup();
		Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
		previous.setAccessible(true);
		Object old = previous.get(null);
		final Object[] got = new Object[2];
		previous.set(null, (Thread.UncaughtExceptionHandler) (t, e) -> {
			got[0] = t;
			got[1] = e;
		});
		try {
			final RuntimeException boom = new RuntimeException("boom");
			Thread thread = new Thread(() -> {
				throw boom;
			});
			thread.start();
			thread.join();
			ShadowLog.LogItem error = ShadowLog.getLogsForTag("GFAgent").get(1);
			assertEquals(Log.ERROR, error.type);
			assertEquals("error on page " + FeedBackActivity.class.getName(), error.msg);
			assertSame(boom, error.throwable);
			assertSame(thread, got[0]);
			assertSame(boom, got[1]);
		} finally {
			previous.set(null, old);
		}
	}
}
