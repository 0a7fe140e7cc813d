/*
 * Keeps a self-rescheduling poll for pushed news running in the background. onStartCommand creates
 * a Handler whose RECEIVEREALTIMENEWS message either waits 10 seconds when offline or calls
 * getNotify, which packs the stored notified ids, getNotifyFlag and login data into JSON and runs
 * a GetNotify task. That task's listener shows a notification for a hit, records its id, tunes the
 * static MyHttpAPI.timeout and the fields timeout and getNotifyFlag, and then posts the next
 * message. onDestroy breaks the chain.
 */
package com.ixberix.sxlh.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixberix.sxlh.activity.NewsDetailActivity;
import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.LNewsnotifyBean;
import com.ixberix.sxlh.bean.LoginUserBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.net.MyHttpAPI;
import com.ixberix.sxlh.request.GetNotifyRequest;
import com.ixberix.sxlh.tools.NetTools;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxxc.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NotifyService extends Service {

	private Context mContext;
	private LoginUserBean loginBean;
	private SharedPreferences sp;
	private LNewsnotifyBean newsnotifyBean;
	/**
	 * Last "timeout" the server sent, used as seconds for the next delay; it stays 0 until a reply
	 * carries the key and is never reset.
	 */
	private int timeout;
	/**
	 * 请求推送时发送给服务器的标识
	 */
	private int getNotifyFlag = 0;
	/**
	 * 向handler发送处理信息的id
	 */
	private static final int RECEIVEREALTIMENEWS = 1;

	private String notifiedId;
	private Handler mHandler;
	/**
	 * Latest request, kept so onDestroy can cancel it.
	 */
	private GetNotify getNotifyTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void initData(Intent intent) {
		if (sp == null) {
			sp = mContext.getSharedPreferences(CommonData.SPNOTIFYSETTINGNAME, Context.MODE_PRIVATE);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must be set before initData, which opens preferences through mContext.
		mContext = this;
		initData(intent);
		// Created on the thread calling onStartCommand, so handleMessage and every getNotify run
		// there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RECEIVEREALTIMENEWS:
					// 加入网络判断
					if (!NetTools.isNetworkAvailable(mContext)) {
						// Offline: no request is sent, and the check is retried in 10 seconds.
						mHandler.sendEmptyMessageDelayed(RECEIVEREALTIMENEWS, 10000);
					} else {
						getNotify();
					}
					break;
				default:
					break;
				}
			}
		};

		// First poll runs at once.
		mHandler.sendEmptyMessage(RECEIVEREALTIMENEWS);
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * True for hours 0 through 5 local time, so 05:59 is night and 06:00 is not.
	 */
	private boolean isNight() {
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.HOUR_OF_DAY) >= 0 && cal.get(Calendar.HOUR_OF_DAY) < 6) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Drops the pending poll and cancels a request in flight, whose answer would queue the next
		// one, so no request follows destruction.
		mHandler.removeMessages(RECEIVEREALTIMENEWS);
		if (getNotifyTask != null) {
			getNotifyTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 请求推送消息
	 */
	private void getNotify() {
		// Read fresh each poll so ids added by addIdsToSharedPreferences go with the next request;
		// when nothing is stored, "notifiedid" is left out.
		notifiedId = sp.getString(CommonData.SPNOTIFIEDID, null);
		JSONObject params = new JSONObject();
		try {
			if (notifiedId != null) {
				params.put("notifiedid", notifiedId);
			}
			params.put("getnotifyflag", getNotifyFlag);
			if (UtilTools.isLogin()) {
				loginBean = BaseApplication.getLoginUserBean();
				params.put("level", loginBean.getLevel());
				params.put("userid", loginBean.getUserid());
			}
			// If building params throws, no task starts and nothing reschedules the handler.
			getNotifyTask = new GetNotify();
			getNotifyTask.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加id到id集合中
	 * 
	 * @param notifyid
	 */
	private void addIdsToSharedPreferences(String notifyid) {
		// Trims stray commas, then appends the new id; for example, stored ",12,15," plus id 20
		// becomes "12,15,20", and a missing or empty value becomes just "20".
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (sp.contains(CommonData.SPNOTIFIEDID) && !"".equals(sp.getString(CommonData.SPNOTIFIEDID, ""))) {
				String ids = sp.getString(CommonData.SPNOTIFIEDID, "");
				while (ids.startsWith(",")) {
					ids = ids.substring(1);
				}
				while (ids.endsWith(",")) {
					ids = ids.substring(0, ids.length() - 1);
				}
				editor.putString(CommonData.SPNOTIFIEDID, ids + "," + notifyid);
			} else {
				editor.putString(CommonData.SPNOTIFIEDID, notifyid);
			}
			editor.commit();
		}
	}

	/**
	 * 获取推送消息
	 */
	private class GetNotify extends GetNotifyRequest {

		/**
		 * Its listener decides, from each result, the next flag and delay.
		 */
		public GetNotify() {
			super(NotifyService.this.mContext, new RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// Set only for unknown host, refused connection and socket errors; it matters
					// only when the next flag is 1.
					boolean isNetWorkExp = false;
					try {
						if (result instanceof UnknownHostException) {
							isNetWorkExp = true;

						} else if (result instanceof HttpHostConnectException) {
							isNetWorkExp = true;

						} else if (result instanceof SocketException) {
							isNetWorkExp = true;
						} else if (result instanceof ClientProtocolException) {
							// 协议错误不做处理
						} else if (result instanceof SocketTimeoutException) {
							// Each socket timeout adds 10 to the shared MyHttpAPI.timeout while it
							// is below 120; for example, 115 becomes 125 and then stops growing.
							if (MyHttpAPI.timeout < 120) {
								MyHttpAPI.timeout = MyHttpAPI.timeout + 10;
							}

						} else {
							if (result != null) {
								JSONObject jsonObject = (JSONObject) result;
								// On "1" the id is recorded and a notification opens
								// NewsDetailActivity with the whole reply; NEW_TASK is needed
								// because the start comes from a service context.
								if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
									newsnotifyBean = UtilTools.getBeanFromJSONObject(jsonObject, LNewsnotifyBean.class);
									addIdsToSharedPreferences(newsnotifyBean.getId().toString());
									Intent intent = new Intent(NotifyService.this.mContext, NewsDetailActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra(CommonData.PNOTIFYBEAN, jsonObject.toString());
									UtilTools.startNotify(NotifyService.this.mContext, R.drawable.ic_launcher, newsnotifyBean.getTitle(), newsnotifyBean.getSummary(), 1, intent,
											true, true, true);
								}
								if (jsonObject.has("timeout")) {
									timeout = jsonObject.getInt("timeout");
									// A server value strictly between 20 and 60 is padded by 20
									// (30 gives 50); anything else, such as 10 or 60, gives 40.
									if (timeout > 20 && timeout < 60) {
										MyHttpAPI.timeout = timeout + 20;
									} else {
										MyHttpAPI.timeout = 40;
									}
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 根据时段和服务器返回的超时决定下次请求的标识
					if (isNight()) {
						getNotifyFlag = 0;
					} else {
						if (timeout >= 60) {
							getNotifyFlag = 0;
						} else if (timeout <= 0) {
							getNotifyFlag = 0;
						} else {
							getNotifyFlag = 1;
						}
					}
					// Clears queued polls so only one is ever pending.
					mHandler.removeMessages(RECEIVEREALTIMENEWS);
					if (getNotifyFlag == 0) {
						// Flag 0 waits timeout seconds, or 300000 ms when timeout is 0 or less; at
						// night a timeout of 30 still gives 30 seconds.
						mHandler.sendEmptyMessageDelayed(RECEIVEREALTIMENEWS, (timeout > 0 ? timeout * 1000 : 300000));
					} else {
						if (isNetWorkExp) {
							// Flag 1 polls again at once, or after 30 seconds following a network
							// error.
							mHandler.sendEmptyMessageDelayed(RECEIVEREALTIMENEWS, 30000);
						} else {
							mHandler.sendEmptyMessage(RECEIVEREALTIMENEWS);
						}
					}

				}

				@Override
				public void onRequestServerBegin() {

				}
			});
		}
	}

}
