/*
 * PagerAdapter with one page per bean in the shared list; subclasses create and remove the page
 * views.
 */
package com.ixberix.sxlh.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.ixberix.sxlh.base.BaseBean;

import java.util.List;

/**
 * 一个bean一页的PagerAdapter，页面由子类创建
 */
public class BasePagerAdapter extends PagerAdapter {
	protected Context mContext;
	protected List<BaseBean> mList;

	public BasePagerAdapter(Context context, List<BaseBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The page count follows the list, so call notifyDataSetChanged after changing it.
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check: instantiateItem must return the page view itself as the key.
		return view == object;
	}
}
