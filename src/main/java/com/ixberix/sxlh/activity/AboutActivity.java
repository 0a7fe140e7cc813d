/*
 * Loads the about text from a remote address and shows it. onCreate starts an AsyncTask that shows
 * a loading dialog, reads the text off the main thread, then closes the dialog and either fills
 * tvAbout or shows a network-error toast when the read returned null.
 */
package com.ixberix.sxlh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.tools.FileHelper;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;

// 关于
public class AboutActivity extends BaseActivity {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread, so it is
	 * always set by the time it is dismissed.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setViews(R.layout.activity_about);
		this.setTitle("返回", "关    于", "");
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				progressDialog = ViewTools.showLoading(mContext, "正在获取数据...");
			}

			@Override
			protected Object doInBackground(Object... params) {

				return FileHelper.getTextByline(CommonRequestUrl.aboutUrl,"utf-8");
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.dismiss();
				if (result != null) {
					// Any non-null result is shown through toString(). tvAbout must already be
					// bound by initView before this callback runs.
					tvAbout.setText(result.toString());
				} else {
					ViewTools.showShortToast(mContext, "网络错误");
				}
			}
		}.execute();
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {
		switch (mode) {
		// Only the left title button reacts, and it closes the page. Other modes are ignored.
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

	private TextView tvAbout;

	@Override
	protected void initView() {
		tvAbout = (TextView) findViewById(R.id.tvAbout);
	}
}
