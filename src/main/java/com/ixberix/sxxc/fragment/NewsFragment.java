/*
 * Shows the news classes of one news type as a tabbed pager. onCreateView wires the pager and the
 * scrolling tabs to a one-entry placeholder list behind a loading panel. onActivityCreated then
 * sends the type id to the newsclass service. On success the reply callback rebuilds both adapters
 * over the returned list. On any failure it shows the reload button, which sends the same request
 * again.
 */
package com.ixberix.sxxc.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.viewpager.extensions.ScrollingTabsView;
import com.astuetz.viewpager.extensions.TabsAdapter;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseFragment;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.request.GetNewsclassListService;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.view.CustomViewPager;
import com.ixberix.sxxc.R;
import com.ixberix.sxxc.adapter.FragmentNewsPagerAdapter;
import com.ixberix.sxxc.adapter.ScrollingTabsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment {
	public static final String ARG_OBJECT = "NewsFragment";
	private CustomViewPager mPager;
	private PagerAdapter mPagerAdapter;

	private ScrollingTabsView mScrollingTabs;
	private TabsAdapter mScrollingTabsAdapter;
	private RelativeLayout LlScrollingTabs;
	private RelativeLayout rlloading;
	private int mColorRes = -1;
	private ImageView ibReloading;
	/**
	 * The pager and tab adapters share this list. The callback replaces the reference rather than
	 * filling it, so both adapters have to be rebuilt.
	 */
	private List<BaseBean> newsClasslist;
	private NewsTypeBean newsTypeBean;
	
	public NewsFragment(){
		
	}
	public NewsFragment(NewsTypeBean newsTypeBean) {
		this.newsTypeBean = newsTypeBean;
		// Retaining the instance keeps newsTypeBean across configuration changes; the saved state
		// keeps it when the system recreates the fragment through the no-argument constructor.
		this.setRetainInstance(true);
	}
	

	/**
	 * Seeds one empty NNewsclassBean so the pager and tabs have a single page before the server
	 * replies.
	 */
	@Override
	public void initData() {
		newsClasslist = new ArrayList<BaseBean>();
		newsClasslist.add(new NNewsclassBean());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the saved state is read, so each view creation starts again from the
		// placeholder and drops any list fetched earlier.
		initData();
		if (savedInstanceState != null) {
			mColorRes = savedInstanceState.getInt("mColorRes");
			newsTypeBean = (NewsTypeBean) savedInstanceState.getSerializable("newsTypeBean");
		}
		View rootView = inflater.inflate(R.layout.fragment_scrolling_tabsfornews, null);
		LlScrollingTabs = (RelativeLayout) rootView.findViewById(R.id.LlScrollingTabs);
		ibReloading = (ImageView) rootView.findViewById(R.id.ibReloading);
		rlloading = (RelativeLayout) rootView.findViewById(R.id.rlloading);
		mPager = (CustomViewPager) rootView.findViewById(R.id.pager);
		mPager.setChildId(R.id.toppicPager);
		mScrollingTabs = (ScrollingTabsView) rootView.findViewById(R.id.scrolling_tabs);
		// The pager and tabs stay hidden behind the loading panel until the first reply arrives.
		mPager.setVisibility(View.GONE);
		mScrollingTabs.setVisibility(View.GONE);
		ibReloading.setVisibility(View.GONE);
		rlloading.setVisibility(View.VISIBLE);
		mPagerAdapter = new FragmentNewsPagerAdapter(getChildFragmentManager(),newsClasslist);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setPageMargin(0);
		// Tabs Scrolling
	    mScrollingTabsAdapter = new ScrollingTabsAdapter(getActivity(),newsClasslist);
	    mScrollingTabs.setAdapter(mScrollingTabsAdapter);
	    mScrollingTabs.setViewPager(mPager);
	    ibReloading.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mColorRes", mColorRes);
		outState.putSerializable("newsTypeBean", newsTypeBean);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requesting only after the views exist lets the callback use rlloading, mPager and the
		// tabs directly.
		loadData(newsTypeBean);
		ibReloading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData(newsTypeBean);
			}
		});
	}
	
	private class GetNewsclassList extends GetNewsclassListService{
		public GetNewsclassList() {
			super(NewsFragment.this.aContext, new BaseRequestAsyncTask.RequestServerListener() {		
				@Override
				public void onRequestServerEnd(Object result) {
					// Hidden first, so the panel goes away on success, on server failure and on
					// exceptions alike.
					rlloading.setVisibility(View.GONE);
					try {
						if (result != null) {
							JSONObject jsonObj = (JSONObject) result;
							String resulted = UtilTools.getJSONString("result", jsonObj);
							// Only a result of exactly "1" counts as success. Anything else shows
							// the reload button and a failure toast.
							if (resulted.equals("1")) {
								 newsClasslist = UtilTools.getListFromJSONArray(jsonObj.getJSONArray("list"), new NNewsclassBean(),
		                                 NNewsclassBean.class);
								
								// New adapters are needed because the old ones still hold the
								// placeholder list.
								mPagerAdapter = new FragmentNewsPagerAdapter(getChildFragmentManager(),newsClasslist);
								mPager.setAdapter(mPagerAdapter);
								mPager.setPageMargin(0);
								mScrollingTabsAdapter = new ScrollingTabsAdapter(aContext,newsClasslist);
								mScrollingTabs.setAdapter(mScrollingTabsAdapter);
								mScrollingTabs.setViewPager(mPager);

								mPager.setVisibility(View.VISIBLE);
								
								// With a null list or a single class the tab strip is hidden and
								// the pager shows that page alone; two or more classes show the
								// tabs.
								if (newsClasslist==null || newsClasslist.size()<=1) {
									LlScrollingTabs.setVisibility(View.GONE);
									mScrollingTabs.setVisibility(View.GONE);
								}else {
									LlScrollingTabs.setVisibility(View.VISIBLE);
									mScrollingTabs.setVisibility(View.VISIBLE);
								}
								
								ibReloading.setVisibility(View.GONE);
							} else {
								ibReloading.setVisibility(View.VISIBLE);
								ViewTools.showShortToast(aContext,"获取数据失败");
							}
						} else {
							ibReloading.setVisibility(View.VISIBLE);
							ViewTools.showShortToast(aContext,"获取数据失败");
						}
					} catch (Exception e) {
						ibReloading.setVisibility(View.VISIBLE);
						ViewTools.showShortToast(aContext,"获取数据失败");
						e.printStackTrace();					
					}
				}

				@Override
				public void onRequestServerBegin() {
					rlloading.setVisibility(View.VISIBLE);
					ibReloading.setVisibility(View.GONE);
				}
			});
		}
		
	}
	
	/**
	 * Sends {"typeid": id}. A JSONException leaves the object empty, but the request still runs.
	 */
	private void loadData(NewsTypeBean newsTypeBean) {
		JSONObject jsonObject = new JSONObject();
		try {
  
			// newsTypeBean and its id must be non-null: set by the constructor, or restored from the
			// saved state when the system recreated the fragment.
			jsonObject.put("typeid", newsTypeBean.getId().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsclassList().execute(jsonObject);
		
	}
}
