/*
 * Exercises MainTopLeftDialog, which shows a grid of ten news types and a grid of city classes.
 * Choosing from either grid writes a NewsTypeBean to the static CommonData.newsTypeLoad, sets
 * RESULTMAINTOP and finishes. A touch outside the content closes the dialog with RESULT_CANCELED.
 * The city grid uses CommonStaticData.dialogLocationClasslist when it is set and otherwise fills
 * from the server, so setUp resets both statics. rows reads grid rows straight from the adapter,
 * and texts joins each row's texts with spaces into one string.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonStaticData;
import com.ixberix.sxxc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTopLeftDialogTest {

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		CommonData.newsTypeLoad = new NewsTypeBean(1, "要闻", 0);
		CommonStaticData.dialogLocationClasslist = null;
	}

	// 网格的各行（一次 getCount 后按顺序取行，如 GridView 所做）
	private static List<View> rows(GridView grid) {
		List<View> rows = new ArrayList<View>();
		// The count is read once and rows are then built from 0 upward, the same order a GridView
		// uses when it lays out.
		for (int i = 0, n = grid.getAdapter().getCount(); i < n; i++)
			rows.add(grid.getAdapter().getView(i, null, grid));
		return rows;
	}

	private static List<String> texts(List<View> rows) {
		List<String> out = new ArrayList<String>();
		for (View row : rows)
			out.add(String.join(" ", Host.texts(row)));
		return out;
	}

	// 任务 14：十个类型，选一个返回 RESULTMAINTOP；地市网格用启动时取到的列表
	@Test
	public void typeChoiceReturnsResult() {
		// A preset one-city list must be used as it is: the grid shows only that city, and nothing
		// from the server.
		CommonStaticData.dialogLocationClasslist = Collections.<BaseBean>singletonList(new NNewsclassBean(20, 11, "咸阳市", "", 3));
		Activity act = Robolectric.buildActivity(MainTopLeftDialog.class).setup().get();
		assertEquals(Arrays.asList("咸阳市"), texts(rows(act.findViewById(R.id.gvCityClass))));
		GridView types = act.findViewById(R.id.gvNewsClass);
		assertEquals(Arrays.asList("要闻", "宣传", "访谈", "舆情", "学习", "文化", "建设", "调研", "视频", "图片"), texts(rows(types)));

		// Index 4 is the fifth type. It comes back as id 5, so in this data a type's id is its
		// index plus one.
		types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
		assertEquals("学习", CommonData.newsTypeLoad.getTypeName());
		assertEquals(5, (int) CommonData.newsTypeLoad.getId());
		assertEquals(CommonData.RESULTMAINTOP, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
	}

	// 地市网格：每行四格，三个字以上的名字占两格，末行补空格；点城市得到 (11, 名字, 序号)
	@Test
	public void cityGridRowsAndChoice() {
		Activity act = Robolectric.buildActivity(MainTopLeftDialog.class).setup().get();
		GridView cities = act.findViewById(R.id.gvCityClass);
		Host.waitUntil("地市栏目", () -> cities.getAdapter().getCount() > 0);
		List<View> rows = rows(cities);
		assertEquals(Arrays.asList("西安市 宝鸡市 咸阳市 杨凌示范区", "韩城市 西咸新区"), texts(rows));
		// 重新排版时第一行已滚出屏幕：只取第二行，仍是第二行的城市
		cities.getAdapter().getCount();
		// The point is that a row is built from its position alone. Getting the second row's
		// cities here must not rely on state left behind by building row 0.
		assertEquals(Arrays.asList("韩城市 西咸新区"), texts(Arrays.asList(cities.getAdapter().getView(1, null, cities))));
		// The last row holds three children: the three-character name, the four-character name
		// stretched to weight 2, and an empty filler cell that completes the row.
		ViewGroup last = (ViewGroup) rows.get(1);
		assertEquals(3, last.getChildCount());
		assertEquals(2f, ((LinearLayout.LayoutParams) last.getChildAt(1).getLayoutParams()).weight, 0);
		assertEquals(0, ((ViewGroup) last.getChildAt(2)).getChildCount());

		last.getChildAt(1).findViewById(R.id.LlItem).performClick();
		assertEquals("西咸新区", CommonData.newsTypeLoad.getTypeName());
		assertEquals(11, (int) CommonData.newsTypeLoad.getId());
		// The position is the city's index in the list. The clicked city is the sixth of the six,
		// so its position is 5, and every city carries id 11.
		assertEquals(5, CommonData.newsTypeLoad.getPosition());
		assertEquals(CommonData.RESULTMAINTOP, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
	}

	// 点内容区不关闭，点内容以外关闭且不返回选择
	@Test
	public void touchOutsideCloses() {
		Activity act = Robolectric.buildActivity(MainTopLeftDialog.class).setup().get();
		View content = act.findViewById(R.id.main_dialog_layout);
		// Half the content's height lands inside it, while its height plus 20 pixels lands below
		// it.
		touch(act, content.getHeight() / 2);
		assertFalse(act.isFinishing());
		touch(act, content.getHeight() + 20);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}

	/**
	 * Sends a down event and then an up event at x 10 and the given y, both stamped with the
	 * current uptime, so each call forms one complete tap.
	 */
	private static void touch(Activity act, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			act.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}
}
