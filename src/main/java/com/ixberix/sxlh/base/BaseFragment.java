/*
 * Fragment base that stores the host activity and an inflater built from it in onAttach, so both
 * are ready before onCreateView; subclasses provide initData.
 */
package com.ixberix.sxlh.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * Fragment基类：在onCreateView之前取得所在activity和inflater
 */
public abstract class BaseFragment extends Fragment {
	protected Activity aContext;

	protected LayoutInflater mInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		aContext = activity;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * 初始化数据
	 */
	public abstract void initData();
}
