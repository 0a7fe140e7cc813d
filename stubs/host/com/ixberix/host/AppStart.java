/*
 * 启动程序（宿主部分，不是测试）：README 的启动命令 `mvn -Pstart test` 运行它。它像手机一样在
 * Robolectric 中启动应用：BaseApplication、应用发出的 NotifyService 启动意图、从桌面启动的
 * LoadActivity，3 秒启动页之后进入 MainNavigationActivity，并打印每个屏幕上可见的文字。
 */
package com.ixberix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.activity.LoadActivity;
import com.ixberix.sxlh.activity.MainNavigationActivity;
import com.ixberix.sxlh.service.NotifyService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		NewsServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("== 应用启动，服务：" + service.getComponent().getClassName());
		Robolectric.buildService(NotifyService.class, service).create().startCommand(0, 1);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
		show(load);
		shadowOf(load.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(load).getNextStartedActivity();

		final Activity main = Robolectric.buildActivity(MainNavigationActivity.class, next).setup().get();
		Host.waitUntil("新闻列表", () -> {
			ListView list = main.findViewById(android.R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
		});
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(500));
		show(main);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : Host.texts(activity.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
	}
}
