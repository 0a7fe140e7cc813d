/*
 * Tests VitamioOnlineActivity, which shows a live rtsp stream in Vitamio's VideoView. The first
 * test checks the fullscreen application window, the title and the URI. It then checks
 * video-layout changes made by double taps and by the size dialog, the buffering overlay driven by
 * the info and buffering listeners, and the back button. The second test feeds download-rate info
 * events and counts the slow-network toasts. Taps carry event time 0, so every gap in time comes
 * from advancing the main looper clock.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxxc.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VitamioOnlineActivityTest {

	private static final String TITLE = "直播：全省乡村振兴工作推进会";

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
	}

	/**
	 * Each call builds a new activity. The second test uses this to get a listener with an empty
	 * rate history.
	 */
	private VitamioOnlineActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitamioOnlineActivity.class)
				.putExtra(CommonData.PVIDEOURL, "rtsp://news.example/live/stream1").putExtra(CommonData.PTITLENAME, TITLE);
		return Robolectric.buildActivity(VitamioOnlineActivity.class, intent).setup().get();
	}

	private static void tap(View page) {
		// The double-tap window has to be measured on the looper clock, because the event time
		// argument here is always 0.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void idle(long ms) {
		// Advances the paused main-looper clock and runs every task that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void titleLayoutsBufferingAndBack() {
		VitamioOnlineActivity activity = start();
		// 普通应用的窗口（系统状态栏类型的窗口会被窗口管理器拒绝），全屏
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, window.type);
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(TITLE, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		VideoView video = activity.findViewById(R.id.myVideoView);
		assertEquals("rtsp://news.example/live/stream1", video.getVideoURI().toString());
		// The layout starts at 3, and these numbers are compared as they stand.
		assertEquals(3, video.getVideoLayout());

		// 双击（500 毫秒内两次抬起）轮换画面；相隔太久的两次单击不算
		View page = activity.findViewById(R.id.videoViewPage);
		tap(page);
		idle(600);
		// These two taps are 600 ms apart, so they do not count; this tap then pairs with the next
		// one, which comes at the same clock time.
		tap(page);
		assertEquals(3, video.getVideoLayout());
		tap(page);
		// Successive double taps move the layout from 3 to 1 and then to 2.
		assertEquals(1, video.getVideoLayout());
		idle(600);
		tap(page);
		idle(200);
		tap(page);
		assertEquals(2, video.getVideoLayout());

		activity.findViewById(R.id.btnChangeVideosize).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择画面大小", shadowOf(dialog).getTitle().toString());
		// A dialog item sets the layout directly by index; item 0 gives layout 0.
		shadowOf(dialog).clickOnItem(0);
		assertEquals(0, video.getVideoLayout());

		// 缓冲：暂停并显示等待层与百分比，结束后隐藏并继续播放
		MediaPlayer mp = video.getMediaPlayer();
		// Playback is started first, so the pause caused by the buffering start can be seen.
		video.start();
		video.getOnInfoListener().onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		// The overlay changes are run from the main looper, so a short idle is needed before they
		// show.
		idle(10);
		View wait = activity.findViewById(R.id.rlWait);
		TextView tvWait = activity.findViewById(R.id.tvWait);
		assertEquals(View.VISIBLE, wait.getVisibility());
		assertEquals("正在缓冲...", tvWait.getText().toString());
		assertFalse(video.isPlaying());
		video.getOnBufferingUpdateListener().onBufferingUpdate(mp, 50);
		// The buffering percentage from the update listener is put inside the waiting text.
		assertEquals("数据拼命加载中...(50%)", tvWait.getText().toString());
		video.getOnInfoListener().onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		idle(10);
		assertEquals(View.GONE, wait.getVisibility());
		// When buffering ends, the overlay is hidden and playback resumes without a call from the
		// test.
		assertTrue(video.isPlaying());

		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	/** MyIntegerArray：满 10 个下载速率、四舍五入的平均值低于 25 才提示，提示后停 15 秒。 */
	@Test
	public void slowNetworkToastNeedsTenSlowSamplesAndPauses() {
		VitamioOnlineActivity activity = start();
		VideoView video = activity.findViewById(R.id.myVideoView);
		MediaPlayer.OnInfoListener info = video.getOnInfoListener();
		// Nine samples of 10 are not yet ten, so no toast appears.
		for (int i = 0; i < 9; i++) {
			info.onInfo(video.getMediaPlayer(), MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 10);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		info.onInfo(video.getMediaPlayer(), MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 10);
		// The tenth sample averages 10, which is below 25, so the toast shows.
		assertEquals("亲，网速不给力哦...", ShadowToast.getTextOfLatestToast());
		// From here on the 15 s pause is traced: a sample right away and another at 14 s add no
		// toast, and a sample at 15 s shows the second.
		info.onInfo(video.getMediaPlayer(), MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 10);
		idle(14000);
		info.onInfo(video.getMediaPlayer(), MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 10);
		assertEquals(1, ShadowToast.shownToastCount());
		idle(1000);
		info.onInfo(video.getMediaPlayer(), MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 10);
		assertEquals(2, ShadowToast.shownToastCount());

		// 平均 24.5 算作 25：不提示
		MediaPlayer.OnInfoListener other = ((VideoView) start().findViewById(R.id.myVideoView)).getOnInfoListener();
		for (int i = 0; i < 10; i++) {
			other.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, i % 2 == 0 ? 24 : 25);
		}
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
