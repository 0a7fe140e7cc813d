/*
 * Fragment pager for news columns: each NNewsclassBean in the list becomes a page holding a
 * FragmentTopNewsFirstItem, titled with the column name.
 */
package com.ixberix.sxxc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxxc.fragmentitem.FragmentTopNewsFirstItem;

import java.util.List;

/**
 * 新闻栏目页：每个栏目一页新闻列表
 */
public class FragmentNewsPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseBean> list;

	public FragmentNewsPagerAdapter(FragmentManager fm, List<BaseBean> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Every list item must be an NNewsclassBean, or the cast throws. A new fragment is made
		// each time the state adapter needs one, and fragments for pages far off screen are
		// destroyed.
		return new FragmentTopNewsFirstItem((NNewsclassBean) list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title is the column's name.
		return ((NNewsclassBean) list.get(position)).getNewsclassname();
	}
}
