// A small working replacement for the scrolling-tabs library's adapter, written for this project from its callers.
package com.astuetz.viewpager.extensions;

import android.view.View;

public interface TabsAdapter {

	/** The tab view for page position. */
	View getView(int position);
}
