/*
 * Checks for a newer release. An AsyncTask POSTs to the update service in the background. On the
 * main thread, the reply is accepted only if result is "1" and versioncode is above the installed
 * versionCode; then the current activity shows a download prompt, and the optional listener is
 * told the outcome.
 */
package com.ixberix.sxlh.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;

import org.json.JSONObject;

/**
 * 检查更新：服务器版本号大于本程序的versionCode时提示下载
 */
public class UpdateManager {

	public interface UpdateListener {
		void onIsHasUpdate(boolean isHasUpdate);
	}

	public static void update() {
		update(null);
	}

	public static void update(final UpdateListener listener) {
		// The request runs off the main thread, and onPostExecute runs on it, where the dialog can
		// be shown.
		new AsyncTask<Object, Object, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... params) {
				try {
					// The service is sent an empty JSON object.
					return new MyHttpAPI(CommonRequestUrl.GetUpdateInfoService).requestForJson(new JSONObject());
				} catch (Exception e) {
					e.printStackTrace();
					// null here means no update later on.
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				boolean hasUpdate = false;
				try {
					Context app = BaseApplication.getSelf();
					int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
					// For example, result "1", a versioncode of 12 and an installed version of 11
					// gives true; a missing versioncode reads as 0 and gives false.
					hasUpdate = result != null && UtilTools.getJSONString("result", result).equals("1")
							&& result.optInt("versioncode") > versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a current activity, no prompt is shown, but the listener is still told.
				if (hasUpdate && CommonData.currentActivity != null)
					showDownload(CommonData.currentActivity, result);
				// Called on every path, including failures, where hasUpdate stays false.
				if (listener != null)
					listener.onIsHasUpdate(hasUpdate);
			}
		}.execute();
	}

	/**
	 * 提示下载新版本
	 */
	private static void showDownload(final Activity activity, JSONObject info) {
		String downloadUrl = UtilTools.getJSONString("downloadurl", info);
		// An empty downloadurl falls back to CommonData.CLIENTDOWNLOADURL.
		final String url = UtilTools.isNotNullOrEmpty(downloadUrl) ? downloadUrl : CommonData.CLIENTDOWNLOADURL;
		ViewTools.showConfirm(activity, "发现新版本 " + UtilTools.getJSONString("versionname", info),
				UtilTools.getJSONString("description", info), "立即下载", "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the link to whatever app handles it, usually a
						// browser.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}, null);
	}
}
