/*
 * Reports whether a connected network exists and its kind, and uses that to decide whether images
 * may be shown.
 */
package com.ixberix.sxlh.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixberix.sxlh.common.CommonData;

/**
 * 网络状态
 */
public class NetTools {

	/** 当前连接的网络，没有时为null */
	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		return getActiveNetwork(ctx) != null;
	}

	/**
	 * 0 无网络，1 wifi，2 手机网络，3 其他
	 */
	public static int getNetWorkType(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		if (info == null)
			return 0;
		// Only the wifi and mobile types get their own codes; every other connected type, such as
		// ethernet, returns 3.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			return 3;
		}
	}

	/**
	 * 是否显示图片：手机网络下且设置了无图模式时不显示
	 */
	public static boolean checkOutShowPic(Context ctx) {
		// Pictures are hidden only on mobile data with the no-picture setting on; the setting
		// defaults to false, so pictures show when it was never saved.
		return getNetWorkType(ctx) != 2
				|| !ctx.getSharedPreferences(CommonData.SPSETTINGNAME, Context.MODE_PRIVATE).getBoolean(CommonData.SPISNOPICTUREMODE, false);
	}
}
