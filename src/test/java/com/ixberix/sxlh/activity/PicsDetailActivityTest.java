/*
 * Tests PicsDetailActivity, the picture pager. Opened from a news detail, it takes its pictures
 * from the intent. The counter and summary follow the current page, a tap on the picture toggles
 * the top and bottom bars, and back finishes. Saving downloads the current picture from the server
 * into the media store. Opened for a picture item, it instead asks the server by news id and shows
 * a loading view while the request runs.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.bean.NewsPictureBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.view.GalleryViewPager;
import com.ixberix.sxxc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicsDetailActivityTest {

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
	}

	private static String text(PicsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesPicturesTogglesBarsSavesAndCloses() {
		// 新闻详情页传来的参数
		ArrayList<NewsPictureBean> pics = new ArrayList<NewsPictureBean>();
		// Three pictures numbered 1 to 3, so the counter starts at 1/3 and page index 1 is the
		// second picture.
		for (int i = 1; i <= 3; i++) {
			NewsPictureBean pic = new NewsPictureBean();
			pic.setUrl("http://news.example/sxxcupload/newspic/" + i + ".jpg");
			pic.setDescription("描述" + i);
			pics.add(pic);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsDetailActivity.class)
				.putExtra(CommonData.INTENT_NEWS_ID, 10).putExtra(CommonData.INTENT_NEWS_TITLE, "")
				.putExtra(CommonData.INTENT_PICS, pics).putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_NEWDETAIL);
		PicsDetailActivity a = Robolectric.buildActivity(PicsDetailActivity.class, intent).setup().get();
		assertEquals("1/3", text(a, R.id.tvTotalCurrent));
		assertEquals("描述1", text(a, R.id.tvPicSummary));

		GalleryViewPager pager = a.findViewById(R.id.picsViewpager);
		// Moving to index 1 and idling the main looper delivers the page change, so the counter
		// reads 2/3 and the summary shows the second description.
		pager.setCurrentItem(1);
		shadowOf(a.getMainLooper()).idle();
		assertEquals("2/3", text(a, R.id.tvTotalCurrent));
		assertEquals("描述2", text(a, R.id.tvPicSummary));

		// 点当前图片：上下栏隐去，再点又出现
		pager.mCurrentView.performClick();
		// mCurrentView is the pager's view for the current page; each tap flips both bars between
		// INVISIBLE and VISIBLE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rlPicTop).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rlPicBottom).getVisibility());
		pager.mCurrentView.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlPicTop).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlPicBottom).getVisibility());

		// 保存：从服务器取当前这张，存进图库（以它的描述为名）
		a.findViewById(R.id.btnSave).performClick();
		Host.waitUntil("保存", () -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowContentResolver resolver = shadowOf(a.getContentResolver());
		List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
		// Saving while on the second page makes exactly one insert, under the external images URI,
		// named after that picture's description.
		assertEquals(1, inserts.size());
		assertTrue(inserts.get(0).getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		assertEquals("描述2", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

		// 存下的图片留在图库里（没有被删），也不再待定
		assertEquals(0, resolver.getDeleteStatements().size());
		assertEquals(1, resolver.getUpdateStatements().size());
		assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));

		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pictureItemAsksTheServer() {
		// 精美图片的条目（不是通知）：按新闻 id 联网查询，请求期间显示加载中
		CountDownLatch hold = Host.holdAsyncTasks();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsDetailActivity.class)
				.putExtra(CommonData.INTENT_NEWS_ID, 10).putExtra(CommonData.INTENT_NEWS_TITLE, "")
				.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_PICITEM);
		PicsDetailActivity a;
		try {
			a = Robolectric.buildActivity(PicsDetailActivity.class, intent).setup().get();
			assertEquals(View.VISIBLE, a.findViewById(R.id.rlloading).getVisibility());
		} finally {
			// The latch from Host.holdAsyncTasks is counted down in finally, so it is released
			// even if the loading assertion fails. Only after that does the test wait for the
			// loading view to become GONE once the request ends.
			hold.countDown();
		}
		View loading = a.findViewById(R.id.rlloading);
		Host.waitUntil("请求结束", () -> loading.getVisibility() == View.GONE);
	}
}
