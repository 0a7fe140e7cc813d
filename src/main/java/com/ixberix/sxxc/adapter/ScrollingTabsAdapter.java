/*
 * Builds one Button per tab from the tab_scrolling layout and labels it with the newsclass name of
 * the matching list entry. Each entry must be an NNewsclassBean or the cast fails.
 */
package com.ixberix.sxxc.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.astuetz.viewpager.extensions.TabsAdapter;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxxc.R;

import java.util.List;

/**
 * TabsAdapter for a ScrollingTabsView, one tab button per news class
 */
public class ScrollingTabsAdapter implements TabsAdapter {

    private Activity mContext;
    private List<BaseBean> list;


    public ScrollingTabsAdapter(Activity ctx,List<BaseBean> list) {
        mContext = ctx;
        this.list = list;
    }

    @Override
    public View getView(int position) {
        Button tab = (Button) mContext.getLayoutInflater().inflate(R.layout.tab_scrolling, null);
        // Positions past the end of the list get an unlabelled button instead of an exception.
        if (position<list.size())
        {

            tab.setText(((NNewsclassBean)list.get(position)).getNewsclassname());
        }
        return tab;
    }
}
