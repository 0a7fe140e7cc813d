/*
 * Shows a tabbed news screen whose eleven categories are built into the code, so no network
 * request or loading state is needed. onCreate calls initView, which fills the category list
 * through initData, and then loadData, which attaches a fragment pager adapter and a tab adapter
 * built on that same list. Each page is a NewsFragment made from its category bean, and each tab
 * is a button showing the category name. The back key asks for confirmation before ending the
 * whole process.
 */
package com.ixberix.sxlh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.astuetz.viewpager.extensions.ScrollingTabsView;
import com.astuetz.viewpager.extensions.TabsAdapter;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseFramentActivity;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.update.UpdateManager;
import com.ixberix.sxlh.view.CustomViewPager;
import com.ixberix.sxxc.R;
import com.ixberix.sxxc.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainNavigationActivity extends BaseFramentActivity {

	private ScrollingTabsView mScrollingTabs;
	private CustomViewPager mPager;

	/** 新闻栏目 */
	private List<BaseBean> newsClassList;

	private FragmentTopPagerAdapter fragmentTopPagerAdapter;

	private ScrollingTabsTopAdapter scrollingTabsTopAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		loadData();
		UpdateManager.update();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_navigationmain);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
		mPager.setChildId(R.id.toppicPager);
		// initData runs here, so the list exists before loadData builds the adapters from it in
		// onCreate.
		initData();
	}

	@Override
	protected void initData() {
		// Eleven fixed categories with ids 1 to 11 in tab order, each with 0 as the third
		// constructor argument. Tab position i holds the category with id i+1, e.g. position 8 is
		// id 9.
		newsClassList = new ArrayList<BaseBean>();
		newsClassList.add(new NewsTypeBean(1, "要闻", 0));
		newsClassList.add(new NewsTypeBean(2, "宣传", 0));
		newsClassList.add(new NewsTypeBean(3, "访谈", 0));
		newsClassList.add(new NewsTypeBean(4, "舆情", 0));
		newsClassList.add(new NewsTypeBean(5, "学习", 0));
		newsClassList.add(new NewsTypeBean(6, "文化", 0));
		newsClassList.add(new NewsTypeBean(7, "建设", 0));
		newsClassList.add(new NewsTypeBean(8, "调研", 0));
		newsClassList.add(new NewsTypeBean(9, "视频", 0));
		newsClassList.add(new NewsTypeBean(10, "图片", 0));
		newsClassList.add(new NewsTypeBean(11, "地市", 0));
	}

	private void loadData() {
		// Both adapters get the same list instance, so the number of tabs and the number of pages
		// stay equal.
		fragmentTopPagerAdapter = new FragmentTopPagerAdapter(getSupportFragmentManager(), newsClassList);
		mPager.setAdapter(fragmentTopPagerAdapter);

		// 适配滑动条栏目
		scrollingTabsTopAdapter = new ScrollingTabsTopAdapter(aContext, newsClassList);
		mScrollingTabs.setAdapter(scrollingTabsTopAdapter);
		mScrollingTabs.setViewPager(mPager);
	}

	public void btnmainright(View v) {
		// Opens SettingActivity for a result under REQUESTLOGINOUT; this class does not override
		// onActivityResult.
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

	// ------------------------------------------分栏目内容---------------------------------------------------------
	private class FragmentTopPagerAdapter extends FragmentStatePagerAdapter {

		List<BaseBean> list;

		public FragmentTopPagerAdapter(FragmentManager fm, List<BaseBean> list) {
			super(fm);

			this.list = list;
		}

		/**
		 * The empty body skips FragmentStatePagerAdapter's removal of the fragment and saving of
		 * its state, so pages scrolled away from stay in the FragmentManager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// 直接通过newsType创建fragment
			NewsTypeBean newsTypeBean = (NewsTypeBean) list.get(position);
			Fragment mFragment = new NewsFragment(newsTypeBean);
			Bundle args = new Bundle();
			args.putInt("NewsFragment", position);
			mFragment.setArguments(args);
			return mFragment;

		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	/**
	 * Supplies one tab view per position to ScrollingTabsView, reading the category names from the
	 * list shared with the pager adapter.
	 */
	public class ScrollingTabsTopAdapter implements TabsAdapter {

		private Activity mContext;
		private List<BaseBean> list;

		public ScrollingTabsTopAdapter(Activity ctx, List<BaseBean> list) {
			mContext = ctx;
			this.list = list;
		}

		public View getView(int position) {
			// Each call inflates a new Button from tab_topscrolling with no parent; a position at
			// or beyond the list size returns a button with no text instead of throwing.
			Button tab = (Button) mContext.getLayoutInflater().inflate(R.layout.tab_topscrolling, null);
			if (position < list.size()) {
				NewsTypeBean bean = (NewsTypeBean) this.list.get(position);
				tab.setText(bean.getTypeName());
			}
			return tab;
		}
	}

}
