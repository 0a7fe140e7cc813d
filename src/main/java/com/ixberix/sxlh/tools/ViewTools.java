/*
 * Shows toasts, alert, confirm, choice and loading dialogs, and sets up the list footer view for
 * each load state.
 */
package com.ixberix.sxlh.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberix.sxxc.R;

/**
 * 提示框、对话框等界面工具
 */
public class ViewTools {

	public static void showShortToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Context ctx, String msg) {
		// A null listener just closes the dialog when OK is tapped.
		new AlertDialog.Builder(ctx).setTitle("提示信息").setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showLoading(Context ctx, String msg) {
		return showLoading(ctx, null, msg);
	}

	public static ProgressDialog showLoading(Context ctx, String title, String msg) {
		// The dialog is already shown; the caller keeps it and dismisses it.
		return ProgressDialog.show(ctx, title, msg);
	}

	/**
	 * 两个按钮的确认框
	 */
	public static void showConfirm(Context ctx, String title, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// A null listener on either button just closes the dialog.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

	/**
	 * 三个按钮的确认框
	 */
	public static void showConfirm(Context ctx, String title, String msg, String b1, String b2, String b3,
			DialogInterface.OnClickListener l1, DialogInterface.OnClickListener l2, DialogInterface.OnClickListener l3) {
		// b1, b2 and b3 map to the positive, neutral and negative buttons, and each listener
		// belongs to the button with the same number.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(b1, l1).setNeutralButton(b2, l2)
				.setNegativeButton(b3, l3).show();
	}

	public static void showSelect(Context ctx, String title, String[] items, DialogInterface.OnClickListener listener) {
		// The listener receives the tapped item's index in items.
		new AlertDialog.Builder(ctx).setTitle(title).setItems(items, listener).show();
	}

	/**
	 * 列表底部“加载更多”：footer为null时新建；state 1 加载中，2 点击加载更多，4 已全部加载
	 */
	public static RelativeLayout getMoreFooterView(Context ctx, int state, RelativeLayout footer) {
		// Passing back the footer from an earlier call updates it in place instead of inflating a
		// new one.
		if (footer == null)
			footer = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.list_more_footer, null);
		TextView tvMore = (TextView) footer.findViewById(R.id.tvMore);
		// Only state 1 shows the progress bar and hides the text.
		footer.findViewById(R.id.pbLoading).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		tvMore.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
		// Other states, such as 3, show the text but keep whatever it said before.
		if (state == 2)
			tvMore.setText("点击加载更多");
		else if (state == 4)
			tvMore.setText("已全部加载");
		return footer;
	}
}
