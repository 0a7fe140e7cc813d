/*
 * Plays one video from a URL passed in the launching intent, with a title bar and a bottom
 * controller that slide in and out, a volume bar, a progress bar and a share action. initData
 * reads the intent into fields and starts a background fetch of a share template, and initView
 * looks up the views and sizes the controller; onCreate uses both results. onCreate then wires the
 * animations and listeners, and bindVideo starts the video and creates the once-a-second progress
 * loop. Bar hiding runs through two Handlers, titleHandler and volumeBarHandler, whose delayed
 * HIDEBAR messages are cancelled and requeued on each user action, so the bars hide only after a
 * quiet period.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.bean.LNewsBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.tools.FileHelper;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.view.MySeekBar;
import com.ixberix.sxlh.view.MyVideoView;
import com.ixberix.sxxc.R;

@SuppressLint("HandlerLeak")
public class PlayVideoActivity extends BaseActivity{
  	private String videoUrl;//视频地址
    private String title;
    private MyVideoView myVideoView;//播放视频
    
    private RelativeLayout rlController;
    private RelativeLayout rlTitleBar;
    private Button btnBack;//返回键
    private TextView tvTitle;
    private ImageView btnShare; 
    
    private ImageView btnStart;
    private SeekBar sbController;//播放时间
    private TextView tvCurrent;//已经播放时间
    private TextView tvDuration;//总播放时间
    private ImageView btnVolume;//声音
    private RelativeLayout rlVolume;
    private MySeekBar sbVolume;
    
    private RelativeLayout rlWait;//等待
    
	/**
	 * True only while the user drags the progress thumb, so the once-a-second refresh does not
	 * move the thumb under their finger.
	 */
	private boolean isSeeking;
	private Handler controllerHandler;//定时刷新播放进度
	/**
	 * Delay in milliseconds before title and controller bars hide after the last interaction;
	 * volume bar uses a fixed 2000 ms instead.
	 */
	private static int hideBarTime=5000;//定时隐藏
	/**
	 * Message what used for every hide request on both handlers, so removeMessages(HIDEBAR)
	 * cancels pending hides without touching what 1000.
	 */
	private static final int HIDEBAR=0;
	private Animation vtPushdown;//title 向下显示
	private Animation vtPushup;   //title 向上隐藏
	private Animation vbPushdown ;//底部工具类
	private Animation vbPushup ;
	private AudioManager mAudioManager;
	private Handler volumeBarHandler; //控制音量工具栏定时隐藏
    private Handler titleHandler;//控制titleBar定时隐藏
    
    private LNewsBean lNewsBean; 
    private String sampleShare=null;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Code after this reads views and intent fields that initView and initData assign, so
		// those must already have run.
		setViews(R.layout.video);

		// Each pair of animations makes its bar visible when the show animation starts and GONE
		// when the hide animation ends, so the bar is on screen for the whole slide.
		vtPushdown=AnimationUtils.loadAnimation(this, R.anim.anim_vt_pushdown);
		vtPushdown.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				rlTitleBar.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {			
				
			}
		});
		
		vtPushup=AnimationUtils.loadAnimation(this, R.anim.anim_vt_pushup);
		vtPushup.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {				
				rlTitleBar.setVisibility(View.GONE);
			}
		});
		vbPushdown=AnimationUtils.loadAnimation(this,R.anim.anim_vb_pushdown);
		vbPushdown.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {					
				
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {
				rlController.setVisibility(View.GONE);
				
			}
		});
		vbPushup=AnimationUtils.loadAnimation(this,R.anim.anim_vb_pushup);
		vbPushup.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {					
				rlController.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {
				
			}
		});
		// Must run before the sendMessageDelayed call near the end of onCreate, because it is
		// bindVideo that creates controllerHandler.
		bindVideo();
		tvTitle.setText(title);
		
		sbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// After the user lets go, the volume bar hides in 2 s and the bars in hideBarTime;
				// while dragging, both timers are cancelled.
				volumeBarHandler.sendEmptyMessageDelayed(HIDEBAR, 2000);
				titleHandler.sendEmptyMessageDelayed(HIDEBAR, hideBarTime);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				volumeBarHandler.removeMessages(HIDEBAR);
				titleHandler.removeMessages(HIDEBAR);
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Sets the stream only on a real change, so setProgress with the current volume
				// later in onCreate does not set the volume again or play the feedback sound.
				if(progress!=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)){
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
				}
				
			}
		});
		volumeBarHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// volumeBarHandler only reads rlVolume when a message arrives, so it can be
				// created after the listener that posts to it.
				if(rlVolume.getVisibility()==View.VISIBLE)
				rlVolume.setVisibility(View.GONE);
			}
		};

		titleHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// What 1000 hides the keyboard and every other what hides the bars, so
				// removeMessages(HIDEBAR) never cancels the keyboard message.
				if(msg.what==1000){
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(myVideoView.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
				}else{
					hideBar();
				}
			}
		};
		
		//后退按钮
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContext.finish();
			}
		});		
		
		//播放按钮
		btnStart.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				titleHandler.removeMessages(HIDEBAR);
				titleHandler.sendEmptyMessageDelayed(HIDEBAR, hideBarTime);	
				// Any press of play/pause restarts the 5 s hide timer and closes the volume bar.
				rlVolume.setVisibility(View.GONE);						
				if(myVideoView.isPlaying()){
					btnStart.setImageResource(R.drawable.btn_play);
					myVideoView.pause();
				}else{
			    	btnStart.setImageResource(R.drawable.btn_stop);
			    	myVideoView.start();
				}				
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/plain");
			
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				String sharedContent;
				// sampleShare stays null until the background fetch in initData returns a non-null
				// result, so an early tap or a failed fetch falls back to the fixed text.
				// Otherwise each {$}name{$} placeholder in the template is replaced with the
				// matching field, with null fields becoming empty strings.
				if(sampleShare==null)
					sharedContent=lNewsBean.getNewstitle()+"\r\n"+lNewsBean.getSummary()
					+"\r\n#寄语陕西两会#下载地址:"+"http://apps.example/download/client.apk";
				else
					sharedContent=sampleShare.replace("{$}title{$}", lNewsBean.getNewstitle()==null?"":lNewsBean.getNewstitle())
					.replace("{$}summary{$}", lNewsBean.getSummary()==null?"":lNewsBean.getSummary())
					.replace("{$}createtime{$}", lNewsBean.getCreatetime()==null?"":lNewsBean.getCreatetime())
					.replace("{$}newsfrom{$}", lNewsBean.getNewsfrom()==null?"":lNewsBean.getNewsfrom())
					.replace("{$}editor{$}", lNewsBean.getEditor()==null?"":lNewsBean.getEditor())
					.replace("{$}author{$}", lNewsBean.getAuthor()==null?"":lNewsBean.getAuthor());
				intent.putExtra(Intent.EXTRA_TEXT,sharedContent);
				mContext.startActivity(Intent.createChooser(intent, "分享"));				
			}
		});
		//控制音量按钮
		btnVolume.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Toggles the volume bar; opening it arms a 2 s auto-hide and restarts the bars' 5
				// s timer, closing it cancels the pending auto-hide.
				if(rlVolume.getVisibility()==View.VISIBLE){
					volumeBarHandler.removeMessages(HIDEBAR);
					rlVolume.setVisibility(View.GONE);
					
				}else if(rlVolume.getVisibility()==View.GONE){
					rlVolume.setVisibility(View.VISIBLE);
					volumeBarHandler.removeMessages(HIDEBAR);
					volumeBarHandler.sendEmptyMessageDelayed(HIDEBAR,2000);
					titleHandler.removeMessages(HIDEBAR);
					titleHandler.sendEmptyMessageDelayed(HIDEBAR, hideBarTime);
				}
			}
			
		});
		//设置音量
		mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		//获取当前媒体音量
		int volume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Seeds the volume slider with the current media volume.
		sbVolume.setProgress(volume);
		btnVolume.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		rlController.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		int correctZoom=5;
		// Centers the volume bar roughly over the button inside the first quarter of the
		// controller, then adds 5 px. Example: controller 800 px and button 60 px give (200 - 60)
		// / 2 = 70, so leftMargin is 75.
		int rlVolumeLeft=(rlController.getMeasuredWidth()/4-btnVolume.getMeasuredWidth())/2;
		RelativeLayout.LayoutParams volumeBarParams = (RelativeLayout.LayoutParams)rlVolume.getLayoutParams();
		volumeBarParams.leftMargin =rlVolumeLeft+correctZoom;
		rlVolume.setLayoutParams(volumeBarParams);
		// Starts the progress loop; each handled message queues the next one.
		controllerHandler.sendMessageDelayed(new Message(), 1000);
          
	}

	 protected void onResume() {
		super.onResume();
		titleHandler.sendEmptyMessageDelayed(1000, 500);	//打开activity隐藏键盘
	}

	@Override
	protected void onDestroy() {
		// 页面关闭后停止每秒刷新进度的循环
		controllerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//绑定视频
	private void bindVideo(){
		// videoUrl comes from the intent in initData.
		myVideoView.setVideoURI(Uri.parse(videoUrl));
        myVideoView.requestFocus();//获取焦点
        myVideoView.setKeepScreenOn(true);
        myVideoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Closes the screen when playback reaches the end.
				mContext.finish();//播放结束返回
			}
		});
        myVideoView.setOnPreparedListener(new OnPreparedListener() {//准备好
			public void onPrepared(MediaPlayer mp) {
				rlTitleBar.setVisibility(View.VISIBLE);
				rlWait.setVisibility(View.GONE);
				rlController.setVisibility(View.VISIBLE);
				rlVolume.setVisibility(View.GONE);
				titleHandler.removeMessages(HIDEBAR);
				titleHandler.sendEmptyMessageDelayed(HIDEBAR, hideBarTime);
				// Progress bar range is the duration in milliseconds, so progress values can go
				// straight to seekTo and getCurrentPosition.
				sbController.setMax(myVideoView.getDuration());//设置最大值
				myVideoView.setBackgroundColor(Color.parseColor("#00000000"));
				tvDuration.setText(UtilTools.formatLongToTimeStr(myVideoView.getDuration(), "HH:mm:ss"));//表示播放时长是多少
				myVideoView.start();//开始播放
			}
		});
        //单击屏幕事件
        myVideoView.setOnTouchListener(new OnTouchListener() {		
			public boolean onTouch(View v, MotionEvent event) {
				// On a press, any pending hide is cancelled and the bars toggle; showBar queues a
				// new hide, hideBar does not.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					titleHandler.removeMessages(HIDEBAR);
					if(rlTitleBar.getVisibility()==View.VISIBLE){
						hideBar();
					}else{
						showBar();
					}
				}				
					// Returning false leaves the touch event unconsumed, so the view's own
					// handling still runs.
					return false;
			}
		});
        sbController.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {			
			//停止
			public void onStopTrackingTouch(SeekBar arg0) {				
				// Seek happens once on release rather than on every progress change, then the
				// refresh loop resumes.
				isSeeking = false;            
                int progress = sbController.getProgress();                 
                myVideoView.seekTo(progress);            
			}			
			//开始
			public void onStartTrackingTouch(SeekBar arg0) {
				isSeeking = true;				
			}			
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				
			}
		});
        controllerHandler=new Handler(){
        	 @Override
        	 public void handleMessage(android.os.Message msg) {
        		 // Skipped while dragging, but the next message is still queued below so the loop
        		 // keeps going.
        		 if(!isSeeking){
        			 int currentPosition=myVideoView.getCurrentPosition();
        			 sbController.setProgress(currentPosition);
        			 tvCurrent.setText(UtilTools.formatLongToTimeStr(currentPosition, "HH:mm:ss"));
        			 // Converts buffer percent to milliseconds for the secondary bar. Example: 50%
        			 // of a 120000 ms video gives 60000.
        			 sbController.setSecondaryProgress(myVideoView.getBufferPercentage()*myVideoView.getDuration()/100);//缓存条
        		 }
        		 // Each pass queues the next one, which keeps the loop running every second until onDestroy.
        		 controllerHandler.sendMessageDelayed(new Message(), 1000);
        	 };
        };
        // Starts playback right away.
        myVideoView.start();
	}


	@Override
	protected void handlerTitleBarEvent(int mode) {
		
	}

	@Override
	protected void initData(Intent intent) {
		videoUrl = intent.getStringExtra(CommonData.PVIDEOURL);
		title = intent.getStringExtra(CommonData.PTITLENAME);
		lNewsBean=new LNewsBean();
		lNewsBean.setNewsvideourl(videoUrl);
		lNewsBean.setNewstitle(title);
		lNewsBean.setNewspicurl(intent.getStringExtra("newspicurl"));
		lNewsBean.setSummary(intent.getStringExtra("summary"));
		lNewsBean.setContent( intent.getStringExtra("content"));
		lNewsBean.setCreatetime(intent.getStringExtra("createtime"));
		lNewsBean.setNewsfrom(intent.getStringExtra(CommonData.PNEWSFROM));
		lNewsBean.setEditor(intent.getStringExtra("editor"));
		lNewsBean.setAuthor(intent.getStringExtra("author"));
		 // Share template is fetched off the main thread; onPostExecute sets sampleShare on the
		 // main thread, where the share click reads it.
		 new AsyncTask<Object, Object, Object>() {
				@Override
				protected void onPreExecute() {
				}
				@Override
				protected Object doInBackground(Object... arg0) {	
					return FileHelper.getTextByline(CommonRequestUrl.sharedTextUrl,"utf-8");
				}
				@Override
				protected void onPostExecute(Object result) {
					// A null result keeps sampleShare null, which keeps the default share text.
					if(result!=null){		
						sampleShare= result.toString();	
					}
				}
			}.execute();
		
	}

	@Override
	protected void initView() {
		myVideoView=(MyVideoView) findViewById(R.id.myVideoView);
		rlTitleBar=(RelativeLayout) findViewById(R.id.rlTitleBar);
		btnBack=(Button) findViewById(R.id.btnBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		rlVolume=(RelativeLayout) findViewById(R.id.rlVolume);
		sbVolume=(MySeekBar) findViewById(R.id.sbVolume);
		rlController=(RelativeLayout) findViewById(R.id.rlController);
		btnVolume=(ImageView) findViewById(R.id.btnVolume);		
		btnStart=(ImageView) findViewById(R.id.btnStart);
		btnShare=(ImageView) findViewById(R.id.btnShare);
		sbController=(SeekBar) findViewById(R.id.sbController);
		tvCurrent=(TextView) findViewById(R.id.tvCurrent);
		tvDuration=(TextView) findViewById(R.id.tvDuration);
		rlWait=(RelativeLayout) findViewById(R.id.rlWait);
		@SuppressWarnings("deprecation")
		float screenWidth=getWindowManager().getDefaultDisplay().getWidth(); 
		// Controller width is screen width minus 240 dp. Example: a 1080 px screen at density 2
		// leaves 1080 - 480 = 600 px.
		float buttonWidth=240.0F*getResources().getDisplayMetrics().density;
		float rlControllerWidth=screenWidth-buttonWidth;
		rlController.getLayoutParams().width=(int) rlControllerWidth;
	}
	
	
	/**
	 * Slides both bars out; the animation listeners set them GONE when the slide ends. The volume
	 * bar is hidden at once without animation.
	 */
	private void hideBar(){
		rlVolume.setVisibility(View.GONE);
		rlTitleBar.startAnimation(vtPushup); 
		rlController.startAnimation(vbPushdown);		 
	}
	/**
	 * Slides both bars in and queues an auto-hide after hideBarTime, replacing any pending one.
	 */
	private void showBar(){
		rlTitleBar.startAnimation(vtPushdown);
		rlController.startAnimation(vbPushup);
		titleHandler.removeMessages(HIDEBAR);
		titleHandler.sendEmptyMessageDelayed(HIDEBAR, hideBarTime);
	}

}
