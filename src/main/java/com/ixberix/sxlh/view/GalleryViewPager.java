/*
 * ViewPager for the image gallery that exposes the current page's TouchImageView through a public
 * field.
 */
package com.ixberix.sxlh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览ViewPager，mCurrentView为当前页的图片
 */
public class GalleryViewPager extends ViewPager {
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
