/*
 * Robolectric test: with the news server running, the About screen's text view ends up showing the
 * expected about text.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxxc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void setUp() {
		// Starts the server only if it is not already running, so every test can call it.
		NewsServer.ensureStarted();
	}

	@Test
	public void showsTheAboutTextOfTheServer() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView about = activity.findViewById(R.id.tvAbout);
		// Polls until the text view is not empty, so the comparison runs only after the text has
		// been filled.
		Host.waitUntil("关于文字", () -> about.getText().length() > 0);
		assertEquals("资讯速递客户端\n汇集要闻、宣传、访谈、舆情等各类资讯，随时随地了解身边新闻。\n版本：1.0\n联系我们：news@news.example",
				about.getText().toString());
	}
}
