/*
 * Collects feedback text with an optional email and phone number and sends all three as one JSON
 * object through AddReplyRequest. While the request runs, setIsEnable locks the inputs and the
 * submit button, and unlocks them when the request ends. The page closes only when the server
 * answers with result "1". A null result or any other result shows a failure toast and leaves the
 * typed text in place so the user can retry.
 */
package com.ixberix.sxlh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.request.AddReplyRequest;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;

import org.json.JSONException;
import org.json.JSONObject;

// 用户反馈
public class FeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setViews(R.layout.feedback);
		this.setTitle("返回", "用户反馈", null);
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {
		// Any title bar event hides the keyboard for the feedback field and then closes the page,
		// so the keyboard is not left open over the previous screen.
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(etFeedBack.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		mContext.finish();
	}

	@Override
	protected void initData(Intent intent) {
	}

	private EditText etFeedBack;
	private EditText etEmail;
	private EditText etPhone;
	private Button btnSubmit;

	/**
	 * Only the feedback content is required. Email and phone may be empty and are then sent as
	 * empty strings. The check is an exact comparison with "", so text made only of spaces passes.
	 */
	public boolean validate() {
		if (etFeedBack.getText().toString().equals("")) {
			ViewTools.showShortToast(mContext, "请输入您要反馈的内容");
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		etFeedBack = (EditText) findViewById(R.id.etFeedback);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPhone = (EditText) findViewById(R.id.etPhone);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					JSONObject jsonparams = new JSONObject();
					// If a put throws, the stack trace is printed and the request is still sent
					// with whatever keys were added before the failure.
					try {
						jsonparams.put("content", etFeedBack.getText()
								.toString());
						jsonparams.put("phonenum", etPhone.getText().toString());
						jsonparams.put("email", etEmail.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AddReplyRequest(mContext, new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// The controls are re-enabled first, so they become usable again on
							// every outcome, even when reading the response throws below.
							setIsEnable(true);
							try {
								if (result != null) {
									JSONObject jsonObject = (JSONObject) result;
									// getString throws JSONException when "result" is missing.
									// That case is caught below and shows no toast.
									if ("1".equals(jsonObject.getString("result"))) {
										ViewTools.showShortToast(mContext,"反馈信息已提交");
										mContext.finish();
									} else {
										ViewTools.showShortToast(mContext,"反馈信息提交失败");
									}
								} else {
									ViewTools.showShortToast(mContext,"反馈信息提交失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {
							// Disabling the button here blocks a second submit while one request
							// is still running.
							setIsEnable(false);
						}

					}).execute(jsonparams);
				}
			}
		});
	}

	/**
	 * One switch for all four controls, so the form is either fully editable or fully locked.
	 */
	private void setIsEnable(boolean isEnable) {
		etFeedBack.setEnabled(isEnable);
		etEmail.setEnabled(isEnable);
		etPhone.setEnabled(isEnable);
		btnSubmit.setEnabled(isEnable);
	}
}
