/*
 * Static helpers: JSON-to-bean conversion through BaseBean.setJsonObject, string preferences,
 * login state kept in BaseApplication, running-service lookup, notifications and duration
 * formatting.
 */
package com.ixberix.sxlh.tools;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.LoginUserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具
 */
public class UtilTools {

	private static final String NOTIFY_CHANNEL = "notify";

	/**
	 * 取json中的字符串，没有时返回""
	 */
	public static String getJSONString(String key, JSONObject json) {
		// The isNull check returns "" for a missing key and for JSON null, where optString alone
		// would give the text "null". A number comes back as its text.
		return json.isNull(key) ? "" : json.optString(key, "");
	}

	/**
	 * json转为bean
	 */
	public static <T extends BaseBean> T getBeanFromJSONObject(JSONObject json, Class<T> clazz) throws Exception {
		// Needs an accessible no-argument constructor; reflection errors propagate to the caller.
		T bean = clazz.getDeclaredConstructor().newInstance();
		bean.setJsonObject(json);
		return bean;
	}

	/**
	 * json数组转为bean列表，每个对象一个clazz类型的bean
	 */
	public static List<BaseBean> getListFromJSONArray(JSONArray array, BaseBean bean, Class<? extends BaseBean> clazz)
			throws Exception {
		List<BaseBean> list = new ArrayList<BaseBean>();
		// Creates one new bean per element in array order. getJSONObject throws if an element is
		// not an object, and an empty array gives an empty list.
		for (int i = 0; i < array.length(); i++) {
			list.add(getBeanFromJSONObject(array.getJSONObject(i), clazz));
		}
		return list;
	}

	public static String getStringSharedPreferences(Context ctx, String spName, String key, String defValue) {
		return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringSharedPreferences(Context ctx, String spName, String key, String value) {
		// commit writes synchronously, so the value is stored before this returns.
		ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean isNullOrEmpty(String s) {
		// A string of only spaces counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotNullOrEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	public static boolean isLogin() {
		// Login state is just whether BaseApplication holds a user bean.
		return BaseApplication.getLoginUserBean() != null;
	}

	/**
	 * 保存登录用户信息
	 */
	public static void setLoginUserBean(JSONObject json) {
		// Keys missing from json leave those fields null.
		LoginUserBean bean = new LoginUserBean();
		bean.setJsonObject(json);
		BaseApplication.setLoginUserBean(bean);
	}

	/**
	 * 服务是否在运行
	 */
	public static boolean isServiceStart(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares fully qualified class names, and MAX_VALUE asks for every running service.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}

	/**
	 * 发通知，点击打开intent
	 */
	public static void startNotify(Context ctx, int icon, String title, String text, int id, Intent intent,
			boolean sound, boolean vibrate, boolean autoCancel) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26, a notification needs a channel, so the channel is created before the
		// builder that refers to it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, NOTIFY_CHANNEL);
		} else {
			builder = new Notification.Builder(ctx);
		}
		// Each flag adds its default bit, so sound=false and vibrate=false gives 0 and no default
		// sound or vibration.
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
		// Using id as the request code gives each notification its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
		PendingIntent pi = PendingIntent.getActivity(ctx, id, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(icon).setTicker(title).setContentTitle(title).setContentText(text).setDefaults(defaults)
				.setAutoCancel(autoCancel).setContentIntent(pi);
		// Posting again with the same id replaces the notification already shown.
		nm.notify(id, builder.build());
	}

	public static void clearAllNotify(Context ctx) {
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * 毫秒时长格式化，如 3723000 -> 01:02:03
	 */
	public static String formatLongToTimeStr(long ms, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// UTC makes epoch zero a zero duration. HH wraps at 24 hours, so 25 hours formats as 01.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(ms));
	}
}
