/*
 * Base screen that builds its own view tree. onCreate prepares a full-screen RelativeLayout,
 * setTitle inflates the title bar into it, and setViews attaches that layout to the window, adds
 * the subclass's content below the bar and then calls initView. Title bar clicks come back through
 * onClick as one of the button constants passed to handlerTitleBarEvent. Each instance listens for
 * the exit broadcast sent by BaseApplication.exit and finishes when it arrives. It also records
 * itself in CommonData.currentActivity on create and resume, which BaseRequestAsyncTask compares
 * against before showing messages.
 */
package com.ixberix.sxlh.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;
import com.vellazo.sdk.statitistics.GFAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected LayoutInflater mInflater;
	/**
	 * Codes that onClick hands to handlerTitleBarEvent: titleRight sends 0, titleLeft sends 1 and
	 * titleMiddle sends 2; BG_BUTTON2 (3) is not sent anywhere in this class.
	 */
	public static final int RIGHT_BUTTON = 0;
	public static final int LEFT_BUTTON = 1;
	public static final int BG_BUTTON1 = 2;
	public static final int BG_BUTTON2 = 3;
	/**
	 * Set to this in onCreate; onKeyDown can repoint it at a TabActivity parent, and it keeps that
	 * value afterwards.
	 */
	public Activity mContext;
	/**
	 * Holds the same text that addTitle compares against to keep the title bar layout's own
	 * left-button text and background.
	 */
	protected String BACK = "返回";
	// 自定义视图的根节点
	public RelativeLayout baseLayout;
	/** 退出广播接收者 */
	private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {

		// Finishes this activity when the exit action arrives; it stays registered from onCreate
		// to onDestroy, so paused screens further back also close.
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	protected BaseApplication mApp;

	/**
	 * Runs before onCreate and relies on BaseApplication.onCreate having stored the instance;
	 * Android creates the Application before any activity.
	 */
	protected BaseActivity() {
		mApp = BaseApplication.getSelf();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册退出广播接收者
		registerReceiver(mExitAppReceiver, new IntentFilter("com.ixberix.sxxc.intent.action.EXIT_APP"));
		mContext = this;
		// requestWindowFeature has to run before any content is attached, and setViews is what
		// attaches it, so this call stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initData runs before mInflater and baseLayout are assigned, so implementations must not
		// use either; mContext is already set.
		initData(getIntent());

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setViews later replaces this with hidden plus adjust-resize, so pan mode only lasts for
		// screens that never call setViews.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 自定义最顶层视图的布局(标题栏和主体部分的View放在这个下面)
		RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Root for both the title bar and the content; it is not on screen until setViews passes
		// it to addContentView.
		baseLayout = new RelativeLayout(this);
		baseLayout.setLayoutParams(baseParams);

		/** 当前activity */
		CommonData.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
		/** 当前activity */
		CommonData.currentActivity = this;
	}

	protected void showLogo() {
		findViewById(R.id.ivLogo).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;

		// Only a Back press in a child of a TabActivity gets the confirm dialog; any other key,
		// and Back in a standalone screen, goes to the default handling.
		if (getParent() instanceof TabActivity && keyCode == KeyEvent.KEYCODE_BACK) {
			// Points mContext at the tab parent so the dialog opens on the parent's window.
			mContext = getParent();
			String message = "确认要退出吗？";
			ViewTools.showConfirm(mContext, "提示信息", message, "确定", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Broadcasts the exit action so each live BaseActivity finishes, then kills
					// this process.
					mApp.exit();
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// super.onKeyDown is not called on this path, so the Back press is not passed to the
			// default handling while the dialog is up.
			isExit = false;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}

		return isExit;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case 1:
				break;

			// Item 2 kills the process without sending the exit broadcast or clearing
			// notifications as BaseApplication.exit does; item 1 and all other items only reach
			// the superclass.
			case 2:
				// 关闭：结束当前进程
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				break;
			default:
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered on this activity in onCreate, wherever mContext points now.
		unregisterReceiver(mExitAppReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化布局所需数据
	 *
	 * @param intent
	 */
	protected abstract void initData(Intent intent);

	/**
	 * 初始化布局
	 */
	protected abstract void initView();

	/**
	 * 标题栏点击事件监听方法
	 *
	 * @param event
	 */
	protected abstract void handlerTitleBarEvent(int event);

	/**
	 * 设置标题栏文字
	 *
	 * @param leftBtn
	 * @param title
	 * @param rightBtn
	 */
	public void setTitle(String leftBtn, String title, String rightBtn) {
		// Appends the bar to baseLayout, so each call adds another one; setTitleRight looks up its
		// button here, and setViews positions content below it.
		baseLayout.addView(this.addTitle(BaseActivity.this, leftBtn, title, rightBtn));
	}

	/**
	 * 设置按钮文字
	 */
	public void setTitleRight(String rightBtn) {

		// Found through baseLayout, so setTitle must have run first. The text is replaced unless
		// the value is "搜索"; for example, setTitleRight("搜索") shows and wires the button but keeps
		// the layout's text.
		TextView rightbtn = (TextView) this.baseLayout.findViewById(R.id.titleRight);

		if (!UtilTools.isNotNullOrEmpty(rightBtn)) {
			rightbtn.setVisibility(View.GONE);
		} else {
			if (rightbtn.getVisibility() == View.GONE) {
				rightbtn.setVisibility(View.VISIBLE);
			}
			rightbtn.setOnClickListener(this);
			if (!"搜索".equals(rightBtn)) {
				rightbtn.setText(rightBtn);
			}
		}
	}

	/**
	 * 自定义中间内容视图
	 */
	public void setViews(int viewid) {
		LayoutInflater iInflater = getLayoutInflater();
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// baseLayout can only have one parent, so setViews works once per activity; a second call
		// would fail when attaching it again.
		addContentView(baseLayout, contentParams);
		// With a null root, the layout's own root params are dropped and contentParams is used
		// instead. The layout root must be a ViewGroup for the cast to succeed.
		ViewGroup mainView = (ViewGroup) iInflater.inflate(viewid, null);
		// RelativeLayout ignores this rule when no sibling carries the titleBar id, and the
		// content then starts at the top.
		contentParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
		baseLayout.addView(mainView, contentParams);
		// initView runs only after the content is attached, so subclasses can look up their views
		// there.
		this.initView();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** 添加标题到视图 */
	public View addTitle(Context context, String leftBtn, String title, String rightBtn) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dangbeiLayout = inflater.inflate(R.layout.titlebar, null);
		TextView titleLeft = (TextView) dangbeiLayout.findViewById(R.id.titleLeft);
		TextView titleMiddle = (TextView) dangbeiLayout.findViewById(R.id.titleMiddle);
		Button titleRight = (Button) dangbeiLayout.findViewById(R.id.titleRight);
		ImageView logoleft = (ImageView) dangbeiLayout.findViewById(R.id.logoLeft);
		// Left button: a rejected value hides it, and a value ending in "png" shows the logoLeft
		// image instead. "返回" keeps the layout's text and background, while other text replaces
		// it; past three characters it drops to 16sp with 5px side padding, so a four-character
		// label shrinks and a two-character one does not.
		if (!UtilTools.isNotNullOrEmpty(leftBtn)) {
			titleLeft.setVisibility(View.GONE);
		} else {
			if (leftBtn != null && leftBtn.endsWith("png")) {
				logoleft.setVisibility(View.VISIBLE);
				titleLeft.setVisibility(View.GONE);
				titleLeft.setOnClickListener(this);
			} else {
				if (!leftBtn.equals("返回")) {
					titleLeft.setText(leftBtn);
					if (leftBtn.length() > 3) {
						titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						titleLeft.setPadding(5, 0, 5, 0);
					}
					titleLeft.setBackgroundResource(R.drawable.t_selector_btn_right);
				}
				titleLeft.setOnClickListener(this);
			}
		}
		// The middle title is clickable only when shown, and its clicks arrive as BG_BUTTON1.
		if (!UtilTools.isNotNullOrEmpty(title)) {
			titleMiddle.setVisibility(View.GONE);
		} else {
			titleMiddle.setOnClickListener(this);
			titleMiddle.setText(title);
		}
		// The right button is made visible and clickable only for "分享"; any other non-empty value
		// leaves it as the layout defines it, with no listener, until setTitleRight changes it.
		if (!UtilTools.isNotNullOrEmpty(rightBtn)) {
			titleRight.setVisibility(View.GONE);
		} else {
			if ("分享".equals(rightBtn)) {
				titleRight.setVisibility(View.VISIBLE);
				titleRight.setOnClickListener(this);
			}
		}
		// Returned unattached; setTitle adds it to baseLayout.
		return dangbeiLayout;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the three title bar buttons are dropped here.
		switch (v.getId()) {
			case R.id.titleRight:
				handlerTitleBarEvent(RIGHT_BUTTON);
				break;
			case R.id.titleMiddle:
				handlerTitleBarEvent(BG_BUTTON1);
				break;
			case R.id.titleLeft:
				handlerTitleBarEvent(LEFT_BUTTON);
				break;
		}
	}

	/**
	 * 显示加载进度，隐藏“更多”文字
	 *
	 * @param moreView
	 */
	protected void onPreExecuteProgress(View moreView) {
		// Shows the loading bar and hides the tvMore text in a list footer; any exception from a
		// missing or differently typed view is caught and dropped.
		try {
			ProgressBar progressbg = (ProgressBar) moreView.findViewById(R.id.pbLoading);
			progressbg.setVisibility(View.VISIBLE);
			progressbg.setEnabled(false);
			TextView tvProgress = (TextView) moreView.findViewById(R.id.tvMore);
			if (tvProgress != null)
				tvProgress.setVisibility(View.GONE);
			if (progressbg != null)
				progressbg.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Reverses onPreExecuteProgress: the text comes back and the bar is re-enabled and hidden, and
	 * failures are swallowed the same way.
	 */
	protected void onPostExecuteProgress(View moreView) {
		try {
			ProgressBar progressbg = (ProgressBar) moreView.findViewById(R.id.pbLoading);
			TextView tvProgress = (TextView) moreView.findViewById(R.id.tvMore);
			progressbg.setVisibility(View.VISIBLE);
			progressbg.setEnabled(true);
			if (tvProgress != null)
				tvProgress.setVisibility(View.VISIBLE);
			if (progressbg != null)
				progressbg.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
}
