package com.ixberix.sxlh.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片浏览页中显示一张图片
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}
}
