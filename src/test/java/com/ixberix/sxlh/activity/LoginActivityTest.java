/*
 * Drives LoginActivity through its form: login fills the name and password fields and clicks the
 * button. Each test then reads the latest toast, the activity result, the static login user and
 * the saved preferences. A correct login must finish with RESULTLOGIN and keep the user bean. It
 * must also save the name, the level and a salted hash in place of the password, and then load the
 * class list for level 2. Invalid input is refused, either at once or after the server answers.
 */
package com.ixberix.sxlh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixberix.host.Host;
import com.ixberix.newsserver.NewsServer;
import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxxc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() {
		NewsServer.ensureStarted();
		// Login state and the class list are static, so both are reset before each test, and the
		// user is reset again after it. This keeps one test's login from leaking into the next.
		BaseApplication.setLoginUserBean(null);
		CommonData.newsClassList = null;
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		BaseApplication.setLoginUserBean(null);
	}

	private void login(String name, String password) {
		((EditText) activity.findViewById(R.id.etUserName)).setText(name);
		((EditText) activity.findViewById(R.id.etUserPwd)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void rightLoginKeepsTheUserAndFetchesItsClasses() {
		login("zhangsan", "123456");
		Host.waitUntil("登录完成", activity::isFinishing);
		assertEquals(CommonData.RESULTLOGIN, shadowOf(activity).getResultCode());
		assertEquals("2", BaseApplication.getLoginUserBean().getLevel());
		assertEquals("1", BaseApplication.getLoginUserBean().getUserid());
		SharedPreferences sp = activity.getSharedPreferences(CommonData.SPUSERINFO, Context.MODE_PRIVATE);
		// A 16-byte salt encodes to 24 Base64 characters, 22 plus two padding signs. A 32-byte
		// hash encodes to 44, 43 plus one padding sign. The pattern below checks exactly these
		// lengths around the colon.
		assertEquals("zhangsan", sp.getString(CommonData.SPUSERNAME, null));
		// 密码只存"盐:散列"（16 与 32 字节的 Base64），不存明文
		assertTrue(sp.getString(CommonData.SPPASSWORD, "").matches("[A-Za-z0-9+/]{22}==:[A-Za-z0-9+/]{43}="));
		assertEquals("2", sp.getString(CommonData.SPUSERLEVEL, null));

		// 级别 2 的分类：1 至 17，没有只给级别 3 的地市
		Host.waitUntil("分类列表", () -> CommonData.newsClassList != null);
		List<String> names = new ArrayList<String>();
		for (BaseBean c : CommonData.newsClassList) {
			names.add(((NNewsclassBean) c).getNewsclassname());
		}
		assertEquals(17, names.size());
		assertTrue(names.contains("人物访谈"));
		assertFalse(names.contains("西安市"));
	}

	@Test
	public void emptyShortAndWrongLoginsAreRefused() {
		// The empty name and the five-character password are rejected at once, so their toasts are
		// read without waiting. Only the seven-character password reaches the server, whose
		// refusal arrives later.
		login("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login("zhangsan", "12345");
		assertEquals("密码至少需要6位", ShadowToast.getTextOfLatestToast());
		login("zhangsan", "1234567");
		Host.waitUntil("服务器的回答", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused login the activity must stay open and no user bean may be stored.
		assertFalse(activity.isFinishing());
		assertNull(BaseApplication.getLoginUserBean());
	}
}
