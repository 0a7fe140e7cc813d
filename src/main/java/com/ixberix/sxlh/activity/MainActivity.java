/*
 * Shows a news screen whose category tabs and pages are fetched from a server for the category
 * held in CommonData.newsTypeLoad. initView hides the pager, tabs and reload button and shows a
 * loading panel. loadData sends the category id through the GetNewsclassList task, whose callback
 * either builds the pager and tab adapters from the returned list or shows the reload button with
 * a toast. The reload button and a RESULTMAINTOP activity result both call loadData again. The
 * back key asks for confirmation before ending the whole process.
 */
package com.ixberix.sxlh.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.ScrollingTabsView;
import com.astuetz.viewpager.extensions.TabsAdapter;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseFramentActivity;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonStaticData;
import com.ixberix.sxlh.request.GetNewsclassListService;
import com.ixberix.sxlh.tools.NetTools;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.update.UpdateManager;
import com.ixberix.sxlh.view.CustomViewPager;
import com.ixberix.sxxc.R;
import com.ixberix.sxxc.adapter.FragmentNewsPagerAdapter;
import com.ixberix.sxxc.adapter.ScrollingTabsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFramentActivity {

	private ScrollingTabsView mScrollingTabs;
	private CustomViewPager mPager;

	/** 新闻栏目 */
	private List<BaseBean> newsClasslist;
	private PagerAdapter mPagerAdapter;
	private TabsAdapter mScrollingTabsAdapter;

	private RelativeLayout rlloading;
	private ImageView ibReloading;
	private TextView tvNewstitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		// The first request uses whatever category CommonData.newsTypeLoad holds, and the reload
		// button below repeats the same call, so a retry after a failure asks for that same
		// category.
		loadData(CommonData.newsTypeLoad);
		ibReloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(CommonData.newsTypeLoad);
			}
		});

		UpdateManager.update();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode, so any started activity that finishes
		// with RESULTMAINTOP causes a reload; with no network only a toast is shown and the
		// current pages stay.
		if (resultCode == CommonData.RESULTMAINTOP) {
			boolean netState = NetTools.isNetworkAvailable(aContext);
			if (netState) {
				loadData(CommonData.newsTypeLoad);
			} else {
				ViewTools.showShortToast(aContext, "亲，网络不给力哦");
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		tvNewstitle = (TextView) findViewById(R.id.tvNewstitle);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
		ibReloading = (ImageView) findViewById(R.id.ibReloading);
		rlloading = (RelativeLayout) findViewById(R.id.rlloading);
		mPager.setChildId(R.id.toppicPager);

		// Pager, tabs and reload button start hidden with only the loading panel visible; the
		// request callback changes these once data arrives or the request fails.
		mPager.setVisibility(View.GONE);
		mScrollingTabs.setVisibility(View.GONE);
		ibReloading.setVisibility(View.GONE);
		rlloading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Precondition: newsTypeBean, its type name and its id must be non-null, because toString() is
	 * called on both. The title is set before the request is sent, and the body holds one field,
	 * e.g. an id of 3 gives {"typeid":"3"}. A JSONException is only printed, and the request is
	 * still sent.
	 */
	private void loadData(NewsTypeBean newsTypeBean) {
		tvNewstitle.setText(newsTypeBean.getTypeName().toString());
		JSONObject parm = new JSONObject();
		try {
			parm.put("typeid", newsTypeBean.getId().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsclassList().execute(parm);
	}

	public void btnmainleft(View v) {
		// Starts MainTopLeftDialog under REQUESTMAINTOP; onActivityResult reacts only when the
		// result code is RESULTMAINTOP.
		Intent intent = new Intent(aContext, MainTopLeftDialog.class);
		this.startActivityForResult(intent, CommonData.REQUESTMAINTOP);
	}

	public void btnmainright(View v) {
		Intent intent = new Intent(aContext, SettingActivity.class);
		this.startActivityForResult(intent, CommonData.REQUESTLOGINOUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirm dialog instead of reaching super. Confirming calls
		// mApp.exit() and then kills this process, and cancelling only dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewTools.showConfirm(aContext, "提示信息", "确认要退出吗？", "确定", "取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mApp.exit();
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}
					}, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ----------------------------------------------主栏目------------------------------------------------------

	private class GetNewsclassList extends GetNewsclassListService {
		public GetNewsclassList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// The loading panel is hidden first on every outcome; each failure path below
					// instead shows the reload button and the same toast.
					rlloading.setVisibility(View.GONE);
					JSONObject jsonObject;
					try {
						if (result != null) {
							jsonObject = (JSONObject) result;
							String returnResult = UtilTools.getJSONString(
									"result",
									jsonObject);
							// Success requires the "result" field to be exactly the string "1";
							// any other value, like a null result, is handled as a failure.
							if (returnResult
									.equals("1")) {
								newsClasslist = UtilTools
										.getListFromJSONArray(
												jsonObject
														.getJSONArray("list"),
												new NNewsclassBean(),
												NNewsclassBean.class);
								// The parsed list is also stored in
								// CommonStaticData.newsClasslist, static state shared beyond this
								// activity.
								CommonStaticData.newsClasslist = newsClasslist;
								mPagerAdapter = new FragmentNewsPagerAdapter(
										getSupportFragmentManager(),
										newsClasslist);
								mPager.setAdapter(mPagerAdapter);

								// 适配滑动条栏目
								mPager.setPageMargin(0);
								mScrollingTabsAdapter = new ScrollingTabsAdapter(
										aContext, newsClasslist);
								// The page is selected only after setAdapter, because a ViewPager
								// without an adapter has no items. A position past the end of the
								// list is clamped by ViewPager to the last page.
								mPager.setCurrentItem(CommonData.newsTypeLoad
										.getPosition());
								mScrollingTabs
										.setAdapter(mScrollingTabsAdapter);
								mScrollingTabs.setViewPager(mPager);
								mPager.setVisibility(View.VISIBLE);
								mScrollingTabs.setVisibility(View.VISIBLE);
								ibReloading.setVisibility(View.GONE);
							} else {
								ibReloading.setVisibility(View.VISIBLE);
								ViewTools.showShortToast(aContext, "获取数据失败");
							}
						} else {
							ibReloading.setVisibility(View.VISIBLE);
							ViewTools.showShortToast(aContext, "获取数据失败");
						}
					} catch (Exception e) {
						ibReloading.setVisibility(View.VISIBLE);
						ViewTools.showShortToast(aContext, "获取数据失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestServerBegin() {
					// Runs when the request starts: it shows the loading panel again and hides the
					// reload button, so a retry looks the same as the first load.
					rlloading.setVisibility(View.VISIBLE);
					ibReloading.setVisibility(View.GONE);

				}
			});
		}

	}

}
