/*
 * Thin wrapper over android.util.Log at info level.
 */
package com.ixberix.sxlh.tools;

import android.util.Log;

/**
 * 日志
 */
public class UtilLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
