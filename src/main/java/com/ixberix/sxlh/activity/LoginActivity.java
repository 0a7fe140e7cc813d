/*
 * Login form. The button hides the keyboard, validates lengths and sends the username and password
 * through LoginRequest behind a loading dialog. On result "1" it saves the response plus the typed
 * password as the login user, stores a salted hash, the username and the level in shared
 * preferences, requests news classes for that level and finishes with RESULTLOGIN. The visitor
 * button finishes without setting a result, and a touch on the background only hides the keyboard.
 */
package com.ixberix.sxlh.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.LoginUserBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.request.GetNewsclassRequest;
import com.ixberix.sxlh.request.LoginRequest;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	private EditText etUserName;
	private EditText etUserPwd;
	private Button btnLogin;
	private Button btnVisitor;
	private RelativeLayout rllogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setViews(R.layout.activity_login);
		// Called here so the buttons and layout exist before the listeners below are attached to
		// them.
		this.initView();
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) LoginActivity.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
				if (validate() == true) {
					LoginUserBean bean = new LoginUserBean();
					bean.setUsername(etUserName.getText().toString());
					bean.setPassword(etUserPwd.getText().toString());
					// Captured as final so the callback, which runs after the request returns, can
					// read it.
					final String password = etUserPwd.getText().toString();
					JSONObject params = new JSONObject();
					try {
						params.put("username", etUserName.getText().toString());
						params.put("password", etUserPwd.getText().toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					new LoginRequest(mContext,
							new BaseRequestAsyncTask.RequestServerListener() {
								@Override
								public void onRequestServerEnd(Object result) {
									// The dialog comes from onRequestServerBegin and is closed
									// first, so it goes away on every outcome, including the
									// exception path.
									progressDialog.dismiss();
									try {
										if (result != null) {
											JSONObject jsonObject = (JSONObject) result;
											if (UtilTools
													.getJSONString("result",
															jsonObject).equals(
															"1")) {
												// 登录成功
												ViewTools.showLongToast(
														mContext, "登录成功");
												// put overwrites any "password" key in the response,
												// so the saved user always carries the password that
												// was just typed.
												jsonObject.put("password",
														password);
												UtilTools
														.setLoginUserBean(jsonObject);

												// hashPassword draws a new salt on each call, so two
												// logins with the same password store different
												// values.
												UtilTools
														.setStringSharedPreferences(
																mContext,
																CommonData.SPUSERINFO,
																CommonData.SPPASSWORD,
																hashPassword(password));
												UtilTools
														.setStringSharedPreferences(
																mContext,
																CommonData.SPUSERINFO,
																CommonData.SPUSERNAME,
																UtilTools
																		.getJSONString(
																				"username",
																				jsonObject));
												UtilTools
														.setStringSharedPreferences(
																mContext,
																CommonData.SPUSERINFO,
																CommonData.SPUSERLEVEL,
																UtilTools
																		.getJSONString(
																				"level",
																				jsonObject));

												JSONObject params = new JSONObject();
												try {
													params.put("classlevel",
															UtilTools
																	.getJSONString(
																			"level",
																			jsonObject));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// This request outlives the activity, which finishes
												// just below; its answer only updates the static
												// CommonData.newsClassList.
												new GetNewClass()
														.execute(params);
												// setResult must come before finish so the calling
												// screen receives RESULTLOGIN.
												setResult(CommonData.RESULTLOGIN);
												finish();
											} else if ("2".equals(jsonObject
													.getString("result"))) {
												// Result "2" shows the server's own message. Any
												// other value shows nothing.
												ViewTools.showShortToast(
														mContext, jsonObject
																.getString("message"));
											}
										}
									} catch (Exception e) {
										// Any exception, such as a failed cast or a missing key,
										// ends up here and shows the network toast.
										e.printStackTrace();
										ViewTools.showShortToast(mContext,
												"亲，网络不给力哦");
									}
								}

								@Override
								public void onRequestServerBegin() {
									progressDialog = ViewTools.showLoading(
											mContext, "登录中...");
								}
							}).execute(params);
				}

			}
		});
		// Closes without setResult, so the caller gets Android's default cancelled result and no
		// user data is saved.
		btnVisitor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) LoginActivity.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
				finish();
			}
		});
		// ADJUST_PAN moves the window up instead of resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rllogin.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager manager = (InputMethodManager) LoginActivity.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
				// Returns false so the touch is not consumed; its only effect is hiding the
				// keyboard.
				return false;
			}
		});
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {
		switch (mode) {
		case LEFT_BUTTON:
			mContext.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Intent intent) {
	}

	@Override
	protected void initView() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserPwd = (EditText) findViewById(R.id.etUserPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnVisitor = (Button) findViewById(R.id.btnVisitor);
		rllogin=(RelativeLayout) findViewById(R.id.rllogin);
	}

	private ProgressDialog progressDialog;

	// 密码只存加盐散列（PBKDF2，"盐:散列"），不存明文
	private static String hashPassword(String password) {
		// Uses a 16-byte random salt, 10000 iterations and a 256-bit key. The output is 24 Base64
		// characters of salt, then ':', then 44 Base64 characters of hash.
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// A missing algorithm becomes an unchecked exception. In the login callback, the
			// catch-all then shows the network toast.
			throw new IllegalStateException(e);
		}
	}

	// 验证数据
	private boolean validateDataIsNull(EditText editText, String name) {
		// Returns true when the field is empty, meaning the check failed. It shows "<name>不能为空"
		// and moves focus to the field.
		if (UtilTools.isNullOrEmpty(editText.getText().toString())) {
			ViewTools.showShortToast(mContext, name + "不能为空");
			editText.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order and only the first failure is shown. For example, "abc"/"12345" fails on
	 * the password minimum of 6, while "abc"/"123456" passes. A 21-character username with a
	 * 5-character password reports the password first, because the password minimum check comes
	 * before the username maximum.
	 */
	public boolean validate() {
		if (this.validateDataIsNull(etUserName, "用户名") == true) {
			return false;
		}
		if (this.validateDataIsNull(etUserPwd, "密码") == true) {
			return false;
		}
		if (etUserName.getText().toString().length() < 1) {
			ViewTools.showShortToast(mContext, "用户名至少需要1位");
		} else if (etUserPwd.getText().toString().length() < 6) {
			ViewTools.showShortToast(mContext, "密码至少需要6位");
		} else if (etUserName.getText().toString().length() > 20) {
			ViewTools.showShortToast(mContext, "用户名最多20位");
		} else if (etUserPwd.getText().toString().length() > 20) {
			ViewTools.showShortToast(mContext, "密码最多20位");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * A result of "1" replaces CommonData.newsClassList with the parsed "list". Any other result,
	 * or a parse error, keeps the old list.
	 */
	private class GetNewClass extends GetNewsclassRequest {

		public GetNewClass() {
			super(mContext,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							if (result != null) {
								try {
									JSONObject jsonObject = (JSONObject) result;
									if (UtilTools.getJSONString("result",
											jsonObject).equals("1")) {
										// 赋值给新闻分类
										CommonData.newsClassList = UtilTools.getListFromJSONArray(
												jsonObject.getJSONArray("list"),
												new NNewsclassBean(), NNewsclassBean.class);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onRequestServerBegin() {

						}
					});
		}
	}
}
