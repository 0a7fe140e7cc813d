/*
 * Outer ViewPager that stops intercepting a gesture which starts on the visible inner pager with
 * childId, so that pager gets the swipe. The decision is made on ACTION_DOWN and kept for the rest
 * of the gesture.
 */
package com.ixberix.sxlh.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 外层ViewPager：从当前页中子ViewPager（setChildId）上开始的滑动交给子ViewPager
 */
public class CustomViewPager extends ViewPager {
	private int childId;
	private boolean onChild;// 本次触摸是否从子ViewPager上开始

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		this.childId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Adding the scroll offset turns the touch point into content coordinates, because the
		// pages sit side by side at their scrolled positions.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			onChild = isOnChild((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
		// While onChild is true, the gesture is never intercepted and the events go on to the
		// inner pager.
		return !onChild && super.onInterceptTouchEvent(ev);
	}

	// 触点(本控件内容坐标)是否落在某页中显示着的子ViewPager上；其他页不在可见范围内，不会命中
	private boolean isOnChild(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			// Each page is searched for a view with childId; pages without one are skipped.
			View child = getChildAt(i).findViewById(childId);
			if (child != null && child.isShown()) {
				Rect r = new Rect(0, 0, child.getWidth(), child.getHeight());
				// The inner view's bounds are moved into this pager's coordinates so they can be
				// compared with the touch point.
				offsetDescendantRectToMyCoords(child, r);
				if (r.contains(x, y))
					return true;
			}
		}
		return false;
	}
}
