// A plain stand-in for the native player's VideoView, written for this project from its callers:
// it decodes nothing; it keeps the uri, the listeners, the layout and the playing state (readable through the getters),
// so that the listeners can be driven with getMediaPlayer() as the real player would.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

	private final MediaPlayer mPlayer = new MediaPlayer();
	private Uri mUri;
	private int mLayoutMode;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
	}

	public Uri getVideoURI() {
		return mUri;
	}

	// 画质与宽高比只对真实解码有意义，替身不保存
	public void setVideoQuality(int quality) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		mLayoutMode = layout;
	}

	public int getVideoLayout() {
		return mLayoutMode;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return mOnCompletionListener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public MediaPlayer.OnPreparedListener getOnPreparedListener() {
		return mOnPreparedListener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
		return mOnBufferingUpdateListener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public MediaPlayer.OnInfoListener getOnInfoListener() {
		return mOnInfoListener;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void stopPlayback() {
		mPlayer.stop();
	}

	public void release(boolean clearTargetState) {
		mPlayer.stop();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}
}
