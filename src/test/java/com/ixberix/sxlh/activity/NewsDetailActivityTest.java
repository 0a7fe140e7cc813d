/*
 * Tests NewsDetailActivity in its two modes. Opened with a news id, it loads that news from
 * NewsServer; opened with a notification JSON string, it shows the notification without any
 * request. Each test checks the text fields, the picture, video and play views, and the intents
 * started for the gallery, the player or the share chooser. openNews waits until either the title
 * fills or the no-content view shows, so callers can assert either outcome. share waits for the
 * share template, which is fetched after the news, before it clicks. Every server stop is paired
 * with a restart in finally and in tearDown, because one server serves all tests.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.bean.NewsPictureBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;
import com.ixberix.sxxc.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		// MyHttpAPI.timeout is a static field, so it is set here before every test.
		MyHttpAPI.timeout = 20;
	}

	@After
	public void tearDown() {
		NewsServer.ensureStarted();
	}

	/**
	 * The extra is put as an int for Integer values and as a String otherwise, so the activity
	 * finds it under the type it reads. Any other value type fails here with a ClassCastException.
	 */
	private NewsDetailActivity open(String key, Object value) {
		Intent i = new Intent(app, NewsDetailActivity.class);
		if (value instanceof Integer) {
			i.putExtra(key, (Integer) value);
		} else {
			i.putExtra(key, (String) value);
		}
		return Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
	}

	private NewsDetailActivity openNews(int id) {
		NewsDetailActivity a = open(CommonData.PNEWSID, id);
		// The condition holds for a loaded news and for a failed one alike. The wait therefore
		// ends in both cases, and the caller asserts which one happened.
		Host.waitUntil("新闻" + id, () -> text(a, R.id.newsTitle).length() > 0 || shown(a, R.id.rlNocontent));
		return a;
	}

	private static String text(NewsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(NewsDetailActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** 等分享模版取到后点"分享"，读出交给系统分享面板的文字。 */
	private static String share(NewsDetailActivity a) {
		// 分享模版在新闻之后取（AsyncTask 依次执行）：排在它后面的任务执行时它已取完
		AtomicBoolean after = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
		Host.waitUntil("分享模版", after::get);
		// Once the flag is set, idling the main looper delivers the template fetch's result to the
		// activity before the share button is pressed.
		shadowOf(a.getMainLooper()).idle();

		a.findViewById(R.id.titleRight).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent under EXTRA_INTENT; that intent's EXTRA_TEXT is
		// the filled-in template.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void showsNewsWithPicturesInTheSavedFontSizeAndOpensGallery() {
		// Font size setting 2 is saved before the activity is built. With it, the content is
		// expected at 18 sp and the title at 22 sp, both converted to pixels through the display
		// metrics before comparing.
		app.getSharedPreferences(CommonData.SPSETTINGNAME, 0).edit().putInt(CommonData.SPFONTSIZE, 2).commit();
		NewsDetailActivity a = openNews(10);
		assertEquals("图集：古城迎来旅游旺季", text(a, R.id.newsTitle));
		assertEquals("来源:本站", text(a, R.id.newsFrom));
		assertEquals("编辑:李明", text(a, R.id.newsEditor));
		assertEquals("2024-05-20", text(a, R.id.newsCreateTime));
		assertEquals("图集：古城迎来旅游旺季。\n相关部门表示，将抓好各项任务落实，确保取得实效。", text(a, R.id.newsContent));
		assertEquals("作者:记者 张华", text(a, R.id.newsAuthor));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivPicmark).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivPlayBtn).getVisibility());
		assertEquals("描述一", text(a, R.id.tvPicDescription));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivPics).getVisibility());
		assertNotNull(((ImageView) a.findViewById(R.id.ivPics)).getDrawable());
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, a.getResources().getDisplayMetrics());
		assertEquals(18 * sp, ((TextView) a.findViewById(R.id.newsContent)).getTextSize(), 0.01);
		assertEquals(22 * sp, ((TextView) a.findViewById(R.id.newsTitle)).getTextSize(), 0.01);

		// Tapping the picture opens PicsDetailActivity with caller INTENT_NEWDETAIL, news id 10
		// and all three picture beans. The third bean carries its own address and description.
		a.findViewById(R.id.ivPics).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(PicsDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(CommonData.INTENT_NEWDETAIL, gallery.getStringExtra(CommonData.INTENT_ACTIVITY));
		assertEquals(10, gallery.getIntExtra(CommonData.INTENT_NEWS_ID, 0));
		@SuppressWarnings("unchecked")
		List<NewsPictureBean> pics = (List<NewsPictureBean>) gallery.getSerializableExtra(CommonData.INTENT_PICS);
		assertEquals(3, pics.size());
		assertEquals("http://news.example/sxxcupload/newspic/3.jpg", pics.get(2).getUrl());
		assertEquals("描述三", pics.get(2).getDescription());
	}

	@Test
	public void failedLoadShowsNoContentWhichRetries() {
		// Id 999 is unknown to the server, so the no-content view shows and the title stays empty.
		NewsDetailActivity unknown = openNews(999);
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.rlNocontent).getVisibility());
		assertEquals("", text(unknown, R.id.newsTitle));

		NewsDetailActivity a;
		// The server is down only while news 5 is opened, so that load fails. It is back up before
		// the no-content view is tapped, which first shows the loading view and then loads the
		// news successfully.
		NewsServer.stop();
		try {
			a = openNews(5);
		} finally {
			NewsServer.ensureStarted();
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlNocontent).getVisibility());
		a.findViewById(R.id.rlNocontent).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlLoading).getVisibility());
		Host.waitUntil("重试", () -> text(a, R.id.newsTitle).length() > 0);
		assertEquals("省政府召开常务会议研究部署近期工作", text(a, R.id.newsTitle));
		assertEquals(View.GONE, a.findViewById(R.id.rlNocontent).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlLoading).getVisibility());
		assertEquals("", text(a, R.id.newsAuthor)); // 作者为空时不显示
		assertNull(((ImageView) a.findViewById(R.id.ivPics)).getDrawable()); // 无图
	}

	@Test
	public void shareFillsTheTemplateWithTheNews() {
		NewsDetailActivity a = openNews(11);
		// 一张图、无视频：图片与它的描述
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivPics).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivPicmark).getVisibility());
		assertEquals("大会现场", text(a, R.id.tvPicDescription));
		// 模版 "{$}title{$}\n{$}summary{$}\n来源：{$}newsfrom{$} {$}createtime{$}"，新浪微博另附新闻链接
		assertEquals("全省科技创新大会召开\n记者从有关部门获悉：全省科技创新大会召开。\n来源：本站 2024-05-20 16:10:00"
				+ "http://news.example/html/2024-05/20/11.html", share(a));
		// The success toast is handled on the main looper, so the looper is idled before the toast
		// is read.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playButtonOpensThePlayerForTheVideo() {
		// 移动网络（默认）：先确认，"继续观看"后播放；rtsp 流用 VitamioOnlineActivity
		NewsDetailActivity live = openNews(7);
		assertEquals(View.VISIBLE, live.findViewById(R.id.ivPicture).getVisibility());
		live.findViewById(R.id.ivPlayBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续观看", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The player is started only after the main looper runs the work queued by the dialog's
		// positive button.
		shadowOf(live.getMainLooper()).idle();
		Intent player = shadowOf(live).getNextStartedActivity();
		assertEquals(VitamioOnlineActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("rtsp://news.example/live/stream1", player.getStringExtra(CommonData.PVIDEOURL));

		// Wi-Fi（只有 Wi-Fi、没有手机网络的设备）：直接播放；.mp4 用 PlayVideoActivity
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The mobile entry is cleared, and a connected Wi-Fi entry is both registered by type and
		// made the active network. Whichever way the network state is read, it reports Wi-Fi only.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		NewsDetailActivity video = openNews(9);
		video.findViewById(R.id.ivPlayBtn).performClick();
		player = shadowOf(video).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://news.example/sxxcupload/video/1.mp4", player.getStringExtra(CommonData.PVIDEOURL));
		assertEquals("视频：秦岭生态保护成效显著", player.getStringExtra(CommonData.PTITLENAME));
	}

	@Test
	public void notificationIsShownFromItsBeanWithoutRequest() throws Exception {
		// NotifyService 把通知服务的回答原样放进 PNOTIFYBEAN
		JSONObject notify = new MyHttpAPI(CommonRequestUrl.GetNotifyService).requestForJson(new JSONObject().put("getnotifyflag", "1"));
		// The notification is fetched while the server runs, and only then is the server stopped.
		// The activity can therefore show only what the extra carries.
		NewsServer.stop();
		try {
			NewsDetailActivity a = open(CommonData.PNOTIFYBEAN, notify.toString());
			assertEquals("防汛工作紧急通知", text(a, R.id.newsTitle));
			assertEquals("来源:本站", text(a, R.id.newsFrom));
			assertEquals("编辑:王芳", text(a, R.id.newsEditor));
			assertEquals("2024-05-20", text(a, R.id.newsCreateTime));
			assertEquals("近期我省将出现较强降雨天气，请各地做好防汛值班和隐患排查，确保人民群众生命财产安全。", text(a, R.id.newsContent));
			assertEquals("", text(a, R.id.newsAuthor));
			assertEquals("防汛值班", text(a, R.id.tvPicDescription));
			assertEquals(View.GONE, a.findViewById(R.id.rlNocontent).getVisibility());

			// 多张图且有视频：视频缩略图与播放按钮，图片处显示第二张的描述
			notify.put("newspicurl", "http://news.example/a.jpg{$$}第一张{$}http://news.example/b.jpg{$$}第二张")
					.put("newsvideourl", "http://news.example/v.mp4");
			// Here pictures are address and description pairs split by {$$} and joined by {$}.
			// With two pictures and a video, the thumbnail mark and play button show, and the
			// description shown is the second one's.
			a = open(CommonData.PNOTIFYBEAN, notify.toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.ivPicmark).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.ivPlayBtn).getVisibility());
			assertEquals("第二张", text(a, R.id.tvPicDescription));
		} finally {
			// The server is restarted before sharing, because the share template is fetched from
			// it. The shared text is filled from the notification's own fields, with no link
			// appended.
			NewsServer.ensureStarted();
		}
		// 分享：按模版以通知填写
		assertEquals("防汛工作紧急通知\n请各地做好强降雨防范应对工作。\n来源：本站 2024-05-20 10:00:00",
				share(open(CommonData.PNOTIFYBEAN, notify.toString())));
	}
}
