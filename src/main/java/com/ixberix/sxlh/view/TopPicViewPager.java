/*
 * ViewPager that, once a finger goes down on it, stops its parent from intercepting that gesture,
 * so horizontal swipes move these pictures instead of the outer pager.
 */
package com.ixberix.sxlh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 头条图片ViewPager：按下后不让外层控件拦截本次滑动
 */
public class TopPicViewPager extends ViewPager {

	public TopPicViewPager(Context context) {
		super(context);
	}

	public TopPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
