/*
 * RelativeLayout that holds a single full-size TouchImageView created with it.
 */
package com.ixberix.sxlh.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 包含一个铺满的TouchImageView
 */
public class MyTouchImageView extends RelativeLayout {
	private TouchImageView imageView;

	public MyTouchImageView(Context context) {
		super(context);
		imageView = new TouchImageView(context);
		// MATCH_PARENT in both directions makes the image fill this layout.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TouchImageView getImageView() {
		return imageView;
	}
}
