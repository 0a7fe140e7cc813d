/*
 * FragmentActivity base that keeps an inflater and a self reference, marks itself as
 * CommonData.currentActivity on create and resume, and reports resume and pause to GFAgent.
 */
package com.ixberix.sxlh.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ixberix.sxlh.common.CommonData;
import com.vellazo.sdk.statitistics.GFAgent;

/**
 * FragmentActivity版的BaseToActivity：记录当前activity，向GFAgent报告pause和resume
 */
public abstract class BaseFramentActivity extends FragmentActivity {
	protected LayoutInflater mInflater;

	public Activity aContext;

	protected BaseApplication mApp;

	protected BaseFramentActivity() {
		// Runs in the constructor, before onCreate, so subclasses can use mApp at any lifecycle
		// stage.
		mApp = BaseApplication.getSelf();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		aContext = this;
		/** 当前activity */
		CommonData.currentActivity = this;
		// The soft keyboard stays hidden when the activity opens, and when it does show, the
		// window pans instead of resizing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GFAgent records this activity's class name as the current page until the matching
		// onPause.
		GFAgent.onResume(this);
		/** 当前activity */
		CommonData.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化视图
	 */
	protected abstract void initView();
}
