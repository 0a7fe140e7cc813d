/*
 * Plays a video stream from a URL passed in the launching intent, in a full-screen Vitamio
 * VideoView. onCreate reads the intent, builds the views and three handlers, then bindVideoView
 * attaches the URI and the player listeners; all of this runs only when the Vitamio library check
 * passes. Buffering-info events pause and resume playback and show or hide a wait overlay through
 * waitHandler. Download-rate events feed an inner averaging buffer that can trigger a slow-network
 * toast. Taps on the video area toggle a title bar that hides itself after five seconds, and a
 * second tap within 500 ms cycles the scaling mode shared with the size-picker dialog.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.tools.UtilLog;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class VitamioOnlineActivity extends BaseActivity {

	// 要播放的视频的地址
	private String videoUrl;
	// 要播放的视频的标题
	private String title;

	// 显示等待标志"正在缓冲..."的RelativeLayout
	private RelativeLayout rlWait;
	// 显示的文字
	private TextView tvWait;
	// 视频标题条
	private RelativeLayout rlTitleBar;
	// 显示视频的视图层
	private RelativeLayout videoViewPage;
	// 显示播放视频控件
	private VideoView myVideoView;
	// 改变尺寸按钮
	private Button btnChangeVideosize;

	// 5000毫秒后隐藏标题条
	private static int hideBarTime = 5000;
	// 隐藏标题条的处理器
	private Handler titleHandler;

	// 显示/隐藏缓冲提示的处理器
	private Handler waitHandler;
	// 界面显示标题
	private TextView tvTitle;
	// 视频尺寸模式
	private int videoLayoutMode = 3;
	private Button btnBack;

	// 是否双击
	private boolean doubleClick = false;
	// 重置双击标志的处理器
	private Handler doubleClickHandler;

	/**
	 * 获取传过来的值
	 */
	@Override
	protected void initData(Intent intent) {
		videoUrl = intent.getStringExtra(CommonData.PVIDEOURL);
		title = intent.getStringExtra(CommonData.PTITLENAME);
	}


	/**
	 * 初始化界面控件
	 */
	@Override
	protected void initView() {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_onlinevideo);

		rlWait = (RelativeLayout) findViewById(R.id.rlWait);
		tvWait = (TextView) findViewById(R.id.tvWait);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rlTitleBar = (RelativeLayout) findViewById(R.id.rlTitleBar);
		videoViewPage = (RelativeLayout) findViewById(R.id.videoViewPage);
		myVideoView = (VideoView) findViewById(R.id.myVideoView);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnChangeVideosize = (Button) findViewById(R.id.btnChangeVideosize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every field, handler and listener is set up only inside this branch; if the check
		// returns false they all stay null.
		if (LibsChecker.checkVitamioLibs(mContext)) {
			initData(getIntent());
			initView();

			// Any message hides the bar. The touch listener removes pending what-0 messages before
			// posting a new one, so each tap that shows the bar restarts the five-second timer.
			titleHandler = new Handler() {
				public void handleMessage(Message msg) {
					rlTitleBar.setVisibility(View.GONE);
				}
			};

			// what 0 hides the overlay; any other value shows it and resets the text, which
			// onBufferingUpdate then replaces with a percentage while playback is stopped.
			waitHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						rlWait.setVisibility(View.GONE);
					} else {
						rlWait.setVisibility(View.VISIBLE);
						tvWait.setText("正在缓冲...");
					}
				}
			};

			// Runs 500 ms after a first tap, ending the window in which a second tap counts as a
			// double tap.
			doubleClickHandler = new Handler() {
				public void handleMessage(Message msg) {
					doubleClick = false;
				}
			};

			tvTitle.setText(title);

			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mContext.finish();
				}
			});

			btnChangeVideosize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ViewTools.showSelect(mContext,
							"选择画面大小",
							new String[] { "原始大小", "等比缩放", "拉伸全屏" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dialog indices map directly to modes 0 to 2. setVideoLayout
									// then stores the mode modulo 3 and applies it.
									switch (which) {
									case 0:
										videoLayoutMode = 0;// VideoView.VIDEO_LAYOUT_ORIGIN
										break;
									case 1:
										videoLayoutMode = 1;// VideoView.VIDEO_LAYOUT_SCALE
										break;
									case 2:
										videoLayoutMode = 2;// VideoView.VIDEO_LAYOUT_STRETCH
										break;
									default:
										break;
									}
									setVideoLayout(videoLayoutMode, 0);
								}
							});
				}
			});

			bindVideoView();
		}
	}

	public void showIsLogin() {
		ViewTools.showConfirm(mContext,
				title,
				"您还没有登录",
				"暂不评论",
				"现在登录",
				new DialogInterface.OnClickListener() { // 取消
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() { // 确认
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Playback is stopped before the login screen opens and this activity
						// finishes.
						myVideoView.pause();
						myVideoView.stopPlayback();
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
						mContext.finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Releases the player on Back before the default key handling finishes the activity.
			myVideoView.release(true);
			myVideoView.setVisibility(View.GONE);
			rlTitleBar.setVisibility(View.GONE);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the current mode after rotation so the video is laid out for the new size. The
		// null check covers the case where onCreate skipped setup.
		if (myVideoView != null) {
			myVideoView.setVideoLayout(videoLayoutMode, 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void handlerTitleBarEvent(int buttonId) {

	}

	private void bindVideoView() {
		if (videoUrl != null && !"".equals(videoUrl)) {
			UtilLog.i("videoUrl", videoUrl);
			myVideoView.setVideoURI(Uri.parse(videoUrl));
			myVideoView.setVideoQuality(-16);
			// Matches the field's initial value of 3, so the first double tap computes 3+1=4, and
			// 4 % 3 gives mode 1.
			myVideoView.setVideoLayout(3, 0);
			myVideoView.requestFocus();
			myVideoView.setKeepScreenOn(true);

			myVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mContext.finish();
						}
					});

			myVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
						}
					});

			myVideoView
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// The percentage text is updated only while the player is not playing.
							if (!mp.isPlaying()) {
								tvWait.setText("数据拼命加载中..." + "(" + percent
										+ "%)");
							}
						}

					});

			myVideoView
					.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer mp, int what,
								int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								// Pausing, showing the overlay with what 1 and disabling the size
								// button go together. The double-tap handler checks that button,
								// so the layout cannot change while buffering. Returning true
								// marks the info as handled.
								myVideoView.pause();
								waitHandler.sendMessage(waitHandler
										.obtainMessage(1));
								btnChangeVideosize.setEnabled(false);
								return true;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								myVideoView.start();
								waitHandler.sendMessage(waitHandler
										.obtainMessage(0));
								btnChangeVideosize.setEnabled(true);
								return true;
							case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
								// getAverage returns Integer.MAX_VALUE while throttled or with
								// fewer than 10 samples, so the toast appears only when a computed
								// average is below 25.
								myIntegerArray.add(extra);
								if (myIntegerArray.getAverage() < 25) {
									ViewTools
											.showShortToast(mContext,
													"亲，网速不给力哦...");
								}
								return true;
							default:
								break;
							}
							return false;
						}
					});

			videoViewPage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only single-pointer ACTION_UP events act. Returning true consumes every
					// event, including the ACTION_DOWN that ACTION_UP needs to follow.
					if (event.getPointerCount() == 1
							&& event.getAction() == MotionEvent.ACTION_UP) {
						if (rlTitleBar.getVisibility() == View.VISIBLE) {
							rlTitleBar.setVisibility(View.GONE);
						} else {
							rlTitleBar.setVisibility(View.VISIBLE);
							titleHandler.removeMessages(0);
							titleHandler.sendMessageDelayed(new Message(),
									hideBarTime);
						}

						// Second tap within 500 ms: the flag and pending reset are cleared, and
						// the mode advances by one, wrapping 2 to 0 through setVideoLayout.
						if (doubleClick) {
							doubleClick = false;
							doubleClickHandler.removeMessages(0);

							if (btnChangeVideosize.isEnabled()) {
								setVideoLayout(++videoLayoutMode, 0);
							}
						} else {
							doubleClick = true;
							doubleClickHandler.sendEmptyMessageDelayed(0, 500);
						}
					}
					return true;
				}
			});
		}
	}

	// 记录下载速率并限频计算平均值
	class MyIntegerArray {
		/**
		 * Throttle delay: 15 s at first, growing by 30 s after each computed average.
		 */
		long messageDelayed = 1000 * 15;
		boolean isReturn = true;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isReturn = true;
			};
		};

		List<Integer> list = new ArrayList<Integer>(10);

		/**
		 * Drops the oldest sample once the list exceeds 30, so it holds at most 31 rates.
		 */
		public void add(int number) {
			if (list.size() > 30) {
				list.remove(0);
			}
			list.add(number);
		}

		/**
		 * Rounds to nearest: ten samples summing 245 give 24.5+0.5, truncated to 25. Each computed
		 * result clears isReturn until the handler sets it again.
		 */
		public int getAverage() {
			if (isReturn && list != null && list.size() >= 10) {
				isReturn = false;
				int sum = 0;
				for (int i : list) {
					sum += i;
				}

				// Resets are scheduled after 15, 45, 75, 105, 135 and 165 s. After that
				// messageDelayed is 195000, no reset is posted, and isReturn stays false, so at
				// most seven averages are ever computed.
				if (messageDelayed < 1000 * 60 * 3) {
					handler.sendEmptyMessageDelayed(0, messageDelayed);
					messageDelayed += 1000 * 30;
				}
				return (int) (sum * 1f / list.size() + 0.5f);
			} else {
				return Integer.MAX_VALUE;
			}
		}

	}

	/**
	 * Stores the mode modulo 3, so incremented values wrap back into 0 to 2.
	 */
	private void setVideoLayout(int mode, float aspectRatio) {
		this.videoLayoutMode = mode % 3;
		myVideoView.setVideoLayout(this.videoLayoutMode, 0);
	}


	private MyIntegerArray myIntegerArray = new MyIntegerArray();

	// 图片的倒影效果
	public Bitmap getMirrorBitmap(Bitmap bitmap) {
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		// 定义矩阵对象
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1); // 垂直翻转

		Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth,
				imgHeight, matrix, false);

		// 创建一个同尺寸的颜色位图
		Bitmap finalReflection = Bitmap.createBitmap(imgWidth, imgHeight,
				Bitmap.Config.ARGB_8888);
		// 创建与位图相关联的画布
		Canvas canvas = new Canvas(finalReflection);
		// 将反转后的位图画在画布上
		canvas.drawBitmap(flippedBitmap, 0, 0, null);
		Paint paint = new Paint();
		// 创建一个线性渐变
		LinearGradient shader = new LinearGradient(0, 0, 0, imgHeight,
				0x90ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		// 设置着色器
		paint.setShader(shader);
		// DST_IN keeps the flipped pixels and scales their alpha by the gradient's alpha, giving
		// the fade.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 用渐变遮罩覆盖整个位图区域
		canvas.drawRect(0, 0, imgWidth, imgHeight, paint);

		// The caller's bitmap is recycled here and must not be drawn or read after this call.
		bitmap.recycle();
		flippedBitmap.recycle();
		return finalReflection;
	}
}
