/*
 * Opens the main navigation screen on the first class of the first news type and checks its
 * NewsFragment list. It covers rows, day lines, thumbnails, video marks, the top-picture pager,
 * load more and pull-to-refresh with its stored refresh time. It also covers failed first loads,
 * refreshes and load-mores, the removal of distant top-picture pages, and recreation after process
 * death. Rows are read through the list adapter with header and footer views skipped, so counts
 * mean news only. Tests that stop the server restart it in finally, and tearDown restarts it as
 * well.
 */
package com.ixberix.sxxc.fragmentitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.activity.MainActivity;
import com.ixberix.sxlh.activity.MainNavigationActivity;
import com.ixberix.sxlh.activity.NewsDetailActivity;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.net.MyHttpAPI;
import com.ixberix.sxxc.R;
import com.ixberix.sxxc.fragment.NewsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentTopNewsFirstItemTest {
	private Activity main;
	private ListView list;

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		MyHttpAPI.timeout = 20;
	}

	@After
	public void tearDown() {
		NewsServer.ensureStarted();
	}

	/** 要闻的第一个栏目（时政要闻，11条）的第一页。 */
	private void start() {
		show(Robolectric.buildActivity(MainNavigationActivity.class).setup().get());
	}

	private void show(Activity activity) {
		main = activity;
		// The fragment's list exists only after loading starts, so it is looked up inside the
		// wait. The first page shows 8 of the class's 11 items.
		Host.waitUntil("第一页", () -> (list = main.findViewById(android.R.id.list)) != null && rows() == 8);
		assertEquals("全省科技创新大会召开", text(row(0), R.id.newstitle));
	}

	private int rows() {
		// 头：下拉刷新的与顶图；脚：加载更多与上拉的
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		// Passing null builds a new row view on each call; clicks on it still reach the listener
		// the adapter attaches.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private View footer() {
		// The first position after the rows is the load-more footer.
		return list.getAdapter().getView(list.getHeaderViewsCount() + rows(), null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dateLine(View row) {
		// Returns null when the day line is hidden, which happens on rows that continue the same
		// day as the row above.
		return row.findViewById(R.id.llTime).getVisibility() == View.VISIBLE ? text(row, R.id.newsTime) : null;
	}

	private int openedNewsId() {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// Returns 0 when the opened intent has no news id.
		return next.getIntExtra(CommonData.PNEWSID, 0);
	}

	@Test
	public void listShowsRowsTopPicturesAndLoadsMore() {
		start();
		assertEquals("2024-05-20", dateLine(row(0)));
		assertNull(dateLine(row(1)));
		assertNull(dateLine(row(3))); // 无图行
		assertEquals("2024-05-19", dateLine(row(4)));
		assertNull(dateLine(row(5)));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.newsPic).getVisibility());
		// The thumbnail counts as loaded once its file exists in the image loader's disc cache.
		Host.waitUntil("缩略图", () -> ImageLoader.getInstance().getDiscCache()
				.get("http://news.example/sxxcupload/newspic/10_sl.jpg").exists());
		assertEquals(View.GONE, row(0).findViewById(R.id.ivVideo).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.ivVideo).getVisibility());

		// The last header view holds the top-picture pager.
		View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		ViewPager top = header.findViewById(R.id.toppicPager);
		// The wait covers both the adapter count and the pages added as children, because clicks
		// need real children.
		Host.waitUntil("顶图", () -> top.getAdapter().getCount() == 2 && top.getChildCount() == 2);
		assertEquals(View.VISIBLE, header.findViewById(R.id.indicator).getVisibility());
		// The order of the pages is not fixed, so the picture is found by its title.
		for (int i = 0; i < top.getChildCount(); i++) {
			if (text(top.getChildAt(i), R.id.tvTopnews).equals("图集：古城迎来旅游旺季")) {
				top.getChildAt(i).findViewById(R.id.ivToppic).performClick();
			}
		}
		assertEquals(10, openedNewsId());
		row(5).performClick();
		assertEquals(6, openedNewsId());

		assertEquals("点击加载更多", text(footer(), R.id.tvMore));
		footer().performClick();
		assertEquals(View.VISIBLE, footer().findViewById(R.id.pbLoading).getVisibility());
		// Load more fetches the remaining 3 items; the footer then hides its spinner and reports
		// that everything is loaded.
		Host.waitUntil("第二页", () -> rows() == 11);
		assertEquals(View.GONE, footer().findViewById(R.id.pbLoading).getVisibility());
		assertEquals("已全部加载", text(footer(), R.id.tvMore));
		assertEquals("2024-05-18", dateLine(row(8)));
		assertNull(dateLine(row(9)));
	}

	/** 从列表行上往下拉（顶图会拦下触摸）：拖动被下拉刷新控件截获后，它的触摸监听才收到事件。 */
	private static void pull(View ptr) {
		// Starts on a list row and moves down 690 px in 10 px steps, so the pull-to-refresh view
		// can intercept the drag.
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int y = 210; y <= 900; y += 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void pullToRefreshStoresTimeAndShowsLabel() {
		start();
		View ptr = main.findViewById(R.id.pull_refresh_list);
		TextView label = ptr.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		// Class id 1 is appended to SPREFRESHTIME, and the result names both the preference file
		// and the key.
		String key = CommonData.SPREFRESHTIME + 1;
		SharedPreferences sp = main.getSharedPreferences(key, Activity.MODE_PRIVATE);
		assertNotNull("第一次加载记下刷新时间", sp.getString(key, null));
		// With no stored time, the label reads "从未刷新".
		sp.edit().remove(key).commit();
		pull(ptr);
		assertEquals("从未刷新", label.getText().toString());
		Host.waitUntil("刷新", () -> sp.getString(key, null) != null);

		footer().performClick();
		Host.waitUntil("第二页", () -> rows() == 11);
		// A stored time five minutes old, in the format the label reads, gives "5分钟前".
		String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5 * 60000));
		sp.edit().putString(key, old).commit();
		pull(ptr);
		assertEquals("5分钟前", label.getText().toString());
		Host.waitUntil("再刷新", () -> !old.equals(sp.getString(key, old)));
		// The refresh replaces the two loaded pages with the first page of 8.
		assertEquals(8, rows());
	}

	@Test
	public void failedRefreshKeepsTheOnlyLoadedNews() {
		main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
		ViewGroup types = main.findViewById(R.id.scrolling_tabs);
		((ViewGroup) types.getChildAt(0)).getChildAt(2).performClick(); // 访谈：一个栏目，一条新闻
		View[] page = new View[1];
		Host.waitUntil("人物访谈", () -> {
			// Picks the NewsFragment whose argument is 2 and whose view already exists.
			for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
				if (f instanceof NewsFragment && f.getArguments().getInt("NewsFragment") == 2 && f.getView() != null)
					page[0] = f.getView();
			return page[0] != null && (list = page[0].findViewById(android.R.id.list)) != null && rows() == 1;
		});
		NewsServer.stop();
		try {
			pull(page[0].findViewById(R.id.pull_refresh_list));
			Host.waitUntil("刷新失败", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			NewsServer.ensureStarted();
		}
		assertEquals(View.GONE, page[0].findViewById(R.id.rlreload).getVisibility()); // 之前已加载成功
		assertEquals(1, rows());
		// The failed refresh shows a toast but keeps the one row that was loaded and leaves the
		// reload panel hidden.
		assertEquals("人物访谈工作会议召开", text(row(0), R.id.newstitle));
	}

	/** 要闻的栏目页所在的 ViewPager。 */
	private ViewPager classes() {
		View v = list;
		// Climbs from the list to the ViewPager that holds the class pages.
		while (!(v instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return (ViewPager) v;
	}

	// 顶图翻过去后，离当前页超过一页的顶图视图被移除
	@Test
	public void topPicturesKeepOnlyTheNearbyPages() {
		start();
		ViewPager classes = classes();
		classes.setCurrentItem(2); // 社会民生：三张顶图
		ViewPager[] top = new ViewPager[1];
		Host.waitUntil("社会民生的顶图", () -> {
			for (int i = 0; i < classes.getChildCount(); i++) {
				ViewPager pics = classes.getChildAt(i).findViewById(R.id.toppicPager);
				if (pics != null && pics.getAdapter().getCount() == 3) {
					top[0] = pics;
				}
			}
			return top[0] != null;
		});
		top[0].setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// After a jump to the last of three pictures, only pages 1 and 2 remain as children.
		assertEquals(2, top[0].getChildCount());
	}

	@Test
	public void failedFirstLoadShowsReloadWhichLoads() {
		start();
		ViewGroup classes = classes(); // 要闻的栏目页
		// Both neighbouring classes must finish loading before the server stops, so the only
		// failing first load is the one for class 2.
		Host.waitUntil("前两个栏目", () -> classes.getChildCount() == 2
				&& ((ListView) classes.getChildAt(1).findViewById(android.R.id.list)).getAdapter().getCount() > 2
				&& ((ListView) classes.getChildAt(0).findViewById(android.R.id.list)).getAdapter().getCount() > 2);
		View[] page = new View[1];
		NewsServer.stop();
		try {
			((ViewPager) classes).setCurrentItem(2); // 滑到社会民生，它的第一次加载失败
			Host.waitUntil("重新加载", () -> {
				for (int i = 0; i < classes.getChildCount(); i++) {
					if (classes.getChildAt(i).findViewById(R.id.rlreload).getVisibility() == View.VISIBLE) {
						page[0] = classes.getChildAt(i);
					}
				}
				return page[0] != null;
			});
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			NewsServer.ensureStarted();
		}
		// Reload shows the loading panel at once, and the 3 rows of class 2 arrive once the server
		// is back.
		page[0].findViewById(R.id.rlreload).performClick();
		assertEquals(View.VISIBLE, page[0].findViewById(R.id.rlloading).getVisibility());
		list = page[0].findViewById(android.R.id.list);
		Host.waitUntil("社会民生", () -> rows() == 3);
		assertEquals("社会民生新举措惠及群众", text(row(0), R.id.newstitle));
		assertEquals(View.GONE, page[0].findViewById(R.id.rlreload).getVisibility());
		assertEquals(View.GONE, page[0].findViewById(R.id.rlloading).getVisibility());
	}

	/** 进程被回收后系统按保存的状态重建的界面：其中的 Fragment 经无参构造器重建。 */
	private <T extends Activity> T restored(Class<T> type) {
		ActivityController<T> before = Robolectric.buildActivity(type).setup();
		show(before.get());
		Bundle saved = new Bundle();
		// The state is saved before pause, stop and destroy, as the system does, and setup(saved)
		// restores the fragments from it.
		before.saveInstanceState(saved).pause().stop().destroy();
		return Robolectric.buildActivity(type).setup(saved).get();
	}

	// 重建后仍是原来的类型（NewsFragment）与栏目（本类）的新闻
	@Test
	public void restoredAfterProcessDeathShowsTheSameNews() {
		show(restored(MainNavigationActivity.class));
		// MainActivity reads its news type from CommonData.newsTypeLoad, so it is set before the
		// activity is built.
		CommonData.newsTypeLoad = new NewsTypeBean(1, "要闻", 0);
		show(restored(MainActivity.class));
	}

	@Test
	public void failedLoadMoreFetchesTheSamePageAgain() {
		start();
		NewsServer.stop();
		try {
			footer().performClick();
			Host.waitUntil("加载失败", () -> footer().findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		} finally {
			NewsServer.ensureStarted();
		}
		// The failed load more keeps the first page and leaves the reload panel hidden.
		assertEquals(8, rows());
		assertEquals(View.GONE, main.findViewById(R.id.rlreload).getVisibility()); // 之前已加载成功
		footer().performClick();
		Host.waitUntil("第二页", () -> footer().findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertEquals(11, rows());
		Set<String> titles = new HashSet<String>();
		// Eleven distinct titles show that the retry fetched page 2 again, with nothing skipped or
		// repeated.
		for (int i = 0; i < 11; i++) {
			titles.add(text(row(i), R.id.newstitle));
		}
		assertEquals(11, titles.size());
	}
}
