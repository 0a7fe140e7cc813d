/*
 * Robolectric test of the feedback screen: an empty submission shows a toast, keeps the screen
 * open and stores nothing; a filled one closes the screen, shows a confirmation and adds one
 * record with the entered fields.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxxc.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
	}

	@Test
	public void emptyTextIsRefusedAndSentOneIsStored() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The count is taken first because the server is shared, so other tests may already have
		// stored feedback.
		int before = NewsServer.feedback().size();
		// Clicking with nothing entered must be refused in the activity.
		activity.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No request was sent, so the stored count is unchanged.
		assertEquals(before, NewsServer.feedback().size());

		((EditText) activity.findViewById(R.id.etFeedback)).setText("希望增加夜间模式");
		((EditText) activity.findViewById(R.id.etPhone)).setText("13800000000");
		((EditText) activity.findViewById(R.id.etEmail)).setText("reader@news.example");
		// The second click has content, phone and email filled in.
		activity.findViewById(R.id.btnSubmit).performClick();
		// Closing the activity marks the end of the submission, so the test waits for it before
		// checking.
		Host.waitUntil("提交完成", activity::isFinishing);
		assertEquals("反馈信息已提交", ShadowToast.getTextOfLatestToast());
		List<JSONObject> stored = NewsServer.feedback();
		assertEquals(before + 1, stored.size());
		// The new record sits at index before, right after the entries that were already there.
		JSONObject last = stored.get(before);
		// The server stores the feedback text under content, the phone under phonenum and the
		// email under email.
		assertEquals("希望增加夜间模式", last.optString("content"));
		assertEquals("13800000000", last.optString("phonenum"));
		assertEquals("reader@news.example", last.optString("email"));
	}
}
