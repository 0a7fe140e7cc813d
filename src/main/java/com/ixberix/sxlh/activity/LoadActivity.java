/*
 * Splash screen that stays up for sleepTime milliseconds and then opens MainNavigationActivity. It
 * first shows the splash image URL saved by the previous launch. In the background it fetches the
 * newest URL, preloads that image into a hidden view and saves the URL for the next launch.
 * Alongside this it requests the class list for typeid 11 into
 * CommonStaticData.dialogLocationClasslist. initData must run before LoadData because the image
 * calls use optionspic.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.common.CommonStaticData;
import com.ixberix.sxlh.request.GetNewsclassListService;
import com.ixberix.sxlh.tools.FileHelper;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxxc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme is called before super.onCreate so the full-screen, no-title theme is applied
		// when the window is created.
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		this.setViews(R.layout.activity_load);
		this.initData(this.getIntent());
		this.LoadData();
		this.BindData();
		// The Handler is created on the main thread, so run() executes there once the delay has
		// passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 启动页已被返回键关闭时不再打开主界面
				if (isFinishing()) {
					return;
				}
				Intent intent = new Intent(mContext,
						MainNavigationActivity.class);
				startActivity(intent);
				mContext.finish();
			}
		}, sleepTime);
	}

	/**
	 * Delay in milliseconds; 3000 keeps the splash screen up for three seconds.
	 */
	private static long sleepTime = 3000l;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {

	}

	@Override
	protected void initData(Intent intent) {
		// Stub, empty-URI and failure cases all use a transparent drawable, so a missing or broken
		// image shows nothing. RGB_565 stores 2 bytes per pixel and has no alpha channel.
		optionspic = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private ImageView ivLoad;
	/**
	 * Only used to pull the newest image into the loader's caches; it is hidden right after the
	 * load starts.
	 */
	private ImageView ivLoadCache;

	@Override
	protected void initView() {
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		ivLoadCache = (ImageView) findViewById(R.id.ivLoadCache);
	}

	DisplayImageOptions optionspic;
	int jumpFlag;
	String level;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private void LoadData() {
		// Holds the URL saved by the previous launch. It is null on a first launch, so ivLoad
		// stays empty until the fetch below completes.
		String loadurl = UtilTools.getStringSharedPreferences(mContext,
				CommonData.SP_LOADURL, CommonData.SP_LOADURL, null);
		if (loadurl != null) {
			imageLoader.displayImage(loadurl, ivLoad, optionspic);
		}
		// 缓存
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(Object... params) {

				return FileHelper.getText(CommonRequestUrl.loadPicUrl,
						"utf-8");
			}

			@Override
			protected void onPostExecute(Object result) {

				// A null or empty result leaves both the saved URL and the shown image unchanged.
				if (result != null && result.toString() != null
						&& !result.toString().equals("")) {
					imageLoader.displayImage(result.toString(), ivLoadCache,
							optionspic);// 预加载最新图片
					ivLoadCache.setVisibility(View.GONE);// 隐藏缓存图片
					// This check must come before the save below. On a first launch nothing is
					// saved yet, so the newest image is also shown at once. If the save came
					// first, this branch could never run.
					if (UtilTools.getStringSharedPreferences(mContext,
							CommonData.SP_LOADURL, CommonData.SP_LOADURL,
							null) == null) {
						imageLoader.displayImage(result.toString(), ivLoad,
								optionspic);
					}
					// The next launch will show this URL right away through the branch at the top
					// of LoadData.
					UtilTools.setStringSharedPreferences(mContext,
							CommonData.SP_LOADURL, CommonData.SP_LOADURL,
							result.toString());// 保存到配置文件
				}
			}
		}.execute();
	}

	private void BindData() {
		JSONObject params = new JSONObject();
		try {
			params.put("typeid", 11);//弹出对话框的位置信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsclassList().execute(params);
	}

	/**
	 * A result of "1" replaces the static list with the parsed "list" array. Any other result, or
	 * an exception while parsing, keeps the previous list.
	 */
	private class GetNewsclassList extends GetNewsclassListService {

		public GetNewsclassList() {
			super(mContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								// 赋值给弹出对话框的位置分类
								CommonStaticData.dialogLocationClasslist = UtilTools.getListFromJSONArray(
										jsonObject.getJSONArray("list"),
										new NNewsclassBean(), NNewsclassBean.class);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

}
