/*
 * Drives PlayVideoActivity under Robolectric and plays the part of the media player by calling, by
 * hand, the listeners that the activity registered on the shadowed VideoView. The first test
 * follows one viewing from start to finish: preparing starts playback, the start button toggles
 * pause and swaps its drawable, the volume button toggles the volume bar, and both bars hide after
 * idle time on the main looper. It then checks the share text and that completion closes the
 * activity. The second test checks that the once-a-second progress refresh leaves a held thumb
 * alone and ends when the activity is destroyed.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxxc.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	/**
	 * The activity must hand this extra to the VideoView unchanged, because the test compares it
	 * with the video's URI string.
	 */
	private static final String URL = "http://news.example/sxxcupload/video/1.mp4";
	private static final String TITLE = "视频：秦岭生态保护成效显著";
	private static final String SUMMARY = "记者从有关部门获悉：视频：秦岭生态保护成效显著。";

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
	}

	@Test
	public void playsPausesHidesBarsSharesAndClosesAtTheEnd() {
		// 新闻 9 的详情页发来的附加值
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
				.putExtra(CommonData.PVIDEOURL, URL).putExtra(CommonData.PTITLENAME, TITLE)
				.putExtra(CommonData.PNEWSFROM, "本站").putExtra(CommonData.PNEWSID, 9)
				.putExtra("summary", SUMMARY).putExtra("createtime", "2024-05-20 09:40:00")
				.putExtra("editor", "李明").putExtra("author", "记者 张华");
		// setup() takes the activity through create, start and resume, so the title and video
		// views are already bound when the assertions run.
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		assertEquals(TITLE, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.myVideoView));
		assertEquals(URL, video.getVideoURIString());

		// Only this call moves playback forward; without it the controller and the START state
		// checked below are never reached.
		video.getOnPreparedListener().onPrepared(null);
		View titleBar = activity.findViewById(R.id.rlTitleBar);
		View controller = activity.findViewById(R.id.rlController);
		assertEquals(View.VISIBLE, controller.getVisibility());
		// Playback starts as soon as the video is prepared, without any click, so the first click
		// on the start button pauses it.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		ImageView start = activity.findViewById(R.id.btnStart);
		start.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		// The icon is identified by the drawable resource it was created from: play while paused,
		// stop while playing.
		assertEquals(R.drawable.btn_play, shadowOf(start.getDrawable()).getCreatedFromResId());
		start.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(R.drawable.btn_stop, shadowOf(start.getDrawable()).getCreatedFromResId());

		View volumeBar = activity.findViewById(R.id.rlVolume);
		// The volume button toggles the bar, so two clicks return it to GONE.
		activity.findViewById(R.id.btnVolume).performClick();
		assertEquals(View.VISIBLE, volumeBar.getVisibility());
		activity.findViewById(R.id.btnVolume).performClick();
		assertEquals(View.GONE, volumeBar.getVisibility());

		// The looper clock does not move by itself here, so the bars hide at some delay after 4900
		// ms and no later than 6900 ms of idle time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.VISIBLE, titleBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, titleBar.getVisibility());
		assertEquals(View.GONE, controller.getVisibility());

		// 分享模板从服务器取到之后，分享的文字按模板填写
		String expected = TITLE + "\n" + SUMMARY + "\n来源：本站 2024-05-20 09:40:00";
		// A one-element array lets the polled lambda hand the last share text out to the assertion
		// below.
		String[] text = new String[1];
		Host.waitUntil("分享模板", () -> {
			// Every round clicks share again and takes the chooser intent that click started; text
			// that still contains the download-link wording means the server template has not
			// arrived yet.
			activity.findViewById(R.id.btnShare).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the real send intent, so the text is read from its EXTRA_INTENT.
			text[0] = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			return !text[0].contains("下载地址");
		});
		// Only the title, the summary, the source and the create time reach the text; the editor,
		// author and news id extras do not appear in it.
		assertEquals(expected, text[0]);

		assertFalse(activity.isFinishing());
		video.getOnCompletionListener().onCompletion(null);
		// The completion listener alone finishes the activity; isFinishing was false just before
		// it ran.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressLoopLeavesAHeldThumbAndStopsAtClose() {
		// Only the URL and title are supplied; progress handling needs none of the news metadata.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
				.putExtra(CommonData.PVIDEOURL, URL).putExtra(CommonData.PTITLENAME, TITLE);
		ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
		PlayVideoActivity activity = controller.get();
		VideoView view = activity.findViewById(R.id.myVideoView);
		// The duration is set before prepare, so the activity can read it while preparing.
		shadowOf(view).setDuration(300000);
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		SeekBar bar = activity.findViewById(R.id.sbController);
		SeekBar.OnSeekBarChangeListener thumb = shadowOf(bar).getOnSeekBarChangeListener();

		thumb.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		// At least one refresh tick falls inside this second, yet the bar keeps 60000, so the
		// refresh skips the bar while the thumb is held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(60000, bar.getProgress());
		thumb.onStopTrackingTouch(bar);
		// Releasing the thumb seeks the video to the bar's progress, here 60000 ms.
		assertEquals(60000, view.getCurrentPosition());

		// 关闭之后每秒的进度刷新也停下
		controller.pause().stop().destroy();
		view.seekTo(90000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A seek to 90000 followed by two seconds of ticks would move the bar if the refresh were
		// still scheduled; it stays at 60000.
		assertEquals(60000, bar.getProgress());
	}
}
