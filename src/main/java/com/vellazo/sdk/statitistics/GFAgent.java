package com.vellazo.sdk.statitistics;

import android.content.Context;
import android.util.Log;

/**
 * 统计：页面访问与崩溃日志
 */
public class GFAgent {

	private static final String TAG = "GFAgent";

	public static boolean initialized = false;

	/** 当前页面 */
	private static String currentPage;

	/**
	 * 安装崩溃处理
	 */
	public static void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		initialized = true;
	}

	public static void onResume(Context context) {
		if (!initialized)
			init(context);
		currentPage = context.getClass().getName();
		Log.i(TAG, "onResume " + currentPage);
	}

	public static void onPause(Context context) {
		if (!initialized)
			init(context);
		Log.i(TAG, "onPause " + currentPage);
		currentPage = null;
	}

	public static void reportError(Throwable throwable) {
		Log.e(TAG, "error on page " + currentPage, throwable);
	}
}
