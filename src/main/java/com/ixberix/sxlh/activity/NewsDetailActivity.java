/*
 * Shows the detail page for either a news item or a notification, and lets the user view its
 * pictures, play its video and share it. A notification arrives as a JSON string extra and is
 * parsed in initData. A news item arrives as an id and is fetched by GetNews, whose callback fills
 * newsBean and calls bindNews again. bindNews fills the text views and picks the picture or video
 * layout from the parsed picture list. Sharing fills a text template that initData downloads in
 * the background, then hands the result to OnekeyShare; results come back through the
 * PlatformActionListener methods and are shown as toasts by handleMessage. bindNews in onCreate
 * reads rlLoading and the beans, so the views and initial data must already be set up when it
 * runs.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.LNewsBean;
import com.ixberix.sxlh.bean.LNewsnotifyBean;
import com.ixberix.sxlh.bean.NewsPictureBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.request.GetNewsRequest;
import com.ixberix.sxlh.tools.FileHelper;
import com.ixberix.sxlh.tools.LocationHelper;
import com.ixberix.sxlh.tools.NStringTools;
import com.ixberix.sxlh.tools.NetTools;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxxc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻和通知详情页
 */
@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	/**
	 * Type codes passed to playVideo and toPlayVideo and forwarded as the "type" extra.
	 * NEWS_TYPE_NEWS reads newsBean and NEWS_TYPE_NOTIFY reads newsnotifyBean.
	 */
	public static final int NEWS_TYPE_NOTIFY = 0;
	public static final int NEWS_TYPE_NEWS = 1;

	/**
	 * Set only by a successful GetNews response. When both beans are set, newsBean takes
	 * precedence in bindNews and in sharing.
	 */
	private LNewsBean newsBean;// 新闻bean
	private LNewsnotifyBean newsnotifyBean; // 通知bean

	/**
	 * Zero means no id is known, and the reload click does nothing in that case. For notifications
	 * it is copied from the parsed bean.
	 */
	private int newsId; // 新闻ID
	private TextView newsTitle;// 标题
	private TextView newsFrom;// 来源
	private TextView newsEditor;// 编辑
	private TextView newsCreateTime;// 创建时间
	private ImageView ivPicture;// 单新闻视频缩略图
	private ImageView ivPlayBtn;// 播放按钮
	private TextView newsContent;// 内容
	private TextView newsAuthor;// 作者
	private TextView tvPicDescription;// 图片描述
	private RelativeLayout rlLoading;// 加载
	private RelativeLayout rlNocontent;// 无新闻
	private ImageView ivPics;// 图片
	private ImageView ivPicmark;// 标记

	/**
	 * Parsed from the bean's newspicurl by getPicUrls inside bindNews; it stays null until
	 * bindNews has parsed a bean. It is passed whole to the gallery page.
	 */
	private List<NewsPictureBean> picUrls;

	/**
	 * Indexed by the stored font-size preference, which must be 0, 1 or 2. The title uses the same
	 * entry plus 4.
	 */
	private final int[] fontSizes = { 14, 16, 18 };

	private int fontSize; // 字体大小

	/**
	 * Becomes true only when there is no Wi-Fi, mobile data is connected and the stored no-picture
	 * preference is true. It is set in initData and read in bindNews.
	 */
	private boolean isNoPic = false; // 是否为无图模式

	/**
	 * Stays null until the background download in initData returns. It holds {$}title{$}-style
	 * placeholders that handlerTitleBarEvent replaces.
	 */
	private String sampleShare; // 分享模版

	/**
	 * Every displayImage call in this page uses optionstoppic, whose placeholder is the large
	 * loading image.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载器
	DisplayImageOptions optionslist;
	DisplayImageOptions optionstoppic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("返回", null, "分享");

		setViews(R.layout.activity_news_detail);

		showLogo();
		// If the GetNews request has not returned yet, newsBean is still null here, so this call
		// only hides rlLoading; the request's callback binds again later. For a notification the
		// bean was parsed from the intent, so it is shown at once.
		bindNews();
		// Opens the picture gallery with the parsed picture list and an empty title. picUrls is
		// null if no bean has been bound yet.
		ivPics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, PicsDetailActivity.class);
				mIntent.putExtra(CommonData.INTENT_NEWS_ID, newsId);
				mIntent.putExtra(CommonData.INTENT_NEWS_TITLE, "");
				mIntent.putExtra(CommonData.INTENT_PICS, (Serializable) picUrls);
				mIntent.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_NEWDETAIL);
				startActivity(mIntent);
			}
		});
		// 重新加载
		rlNocontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Repeats the request that initData sends for a news id, after showing the loading
				// overlay. The GetNews callback hides the overlay again.
				if (newsId != 0) {
					rlLoading.setVisibility(View.VISIBLE);
					JSONObject params = new JSONObject();
					try {
						params.put("id", newsId);
						new GetNews().execute(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 分享事件
	@Override
	protected void handlerTitleBarEvent(int mode) {
		// The left button closes the page, and the right one is the share action. Sharing needs a
		// loaded bean.
		if (mode == LEFT_BUTTON) {
			finish();
		} else if (mode == RIGHT_BUTTON) {
			// Nothing happens until one of the beans has been loaded.
			if (newsBean != null || newsnotifyBean != null) {

				String sharedContent = null;
				if (newsBean != null && newsBean.getSummary() != null) {
					// 分享内容
					if (sampleShare != null && !sampleShare.equals("")) {
						// Every placeholder is replaced, with a null field becoming an empty
						// string. For example, the template "{$}title{$}: {$}summary{$}" with
						// title "A" and summary "B" gives "A: B".
						sharedContent = sampleShare.replace("{$}title{$}", newsBean.getNewstitle() == null ? "" : newsBean.getNewstitle());
						sharedContent = sharedContent.replace("{$}summary{$}", newsBean.getSummary() == null ? "" : newsBean.getSummary());
						sharedContent = sharedContent.replace("{$}createtime{$}", newsBean.getCreatetime() == null ? "" : newsBean.getCreatetime());
						sharedContent = sharedContent.replace("{$}newsfrom{$}", newsBean.getNewsfrom() == null ? "" : newsBean.getNewsfrom());
						sharedContent = sharedContent.replace("{$}editor{$}", newsBean.getEditor() == null ? "" : newsBean.getEditor());
						sharedContent = sharedContent.replace("{$}author{$}", newsBean.getAuthor() == null ? "" : newsBean.getAuthor());
					} else {
						// Without a template, the text is the tag, then the title as currently
						// shown on screen, a CRLF and the summary.
						sharedContent = "#资讯速递#" + newsTitle.getText() + "\r\n" + newsBean.getSummary();
					}
				} else if (newsnotifyBean != null && newsnotifyBean.getSummary() != null) {
					// Same substitution as the news branch, but the {$}createtime{$} placeholder
					// takes the notification time.
					if (sampleShare != null && !sampleShare.equals("")) {
						sharedContent = sampleShare.replace("{$}title{$}", newsnotifyBean.getTitle() == null ? "" : newsnotifyBean.getTitle());
						sharedContent = sharedContent.replace("{$}summary{$}", newsnotifyBean.getSummary() == null ? "" : newsnotifyBean.getSummary());
						sharedContent = sharedContent.replace("{$}createtime{$}", newsnotifyBean.getNotifytime() == null ? "" : newsnotifyBean.getNotifytime());
						sharedContent = sharedContent.replace("{$}newsfrom{$}", newsnotifyBean.getNewsfrom() == null ? "" : newsnotifyBean.getNewsfrom());
						sharedContent = sharedContent.replace("{$}editor{$}", newsnotifyBean.getEditor() == null ? "" : newsnotifyBean.getEditor());
						sharedContent = sharedContent.replace("{$}author{$}", newsnotifyBean.getAuthor() == null ? "" : newsnotifyBean.getAuthor());
					} else {
						sharedContent = "#资讯速递#" + newsTitle.getText() + "\r\n" + newsnotifyBean.getSummary();
					}
				}
				// A null summary leaves sharedContent null, which leads to the "未获取到新闻信息" toast.
				LNewsBean shareBean = newsBean;
				// For a notification, a temporary LNewsBean carries only the title and the picture
				// field, which is all that showShare needs for its title and image.
				if (shareBean == null) {
					// 通知：以通知的标题和图片分享
					shareBean = new LNewsBean();
					shareBean.setNewstitle(newsnotifyBean.getTitle());
					shareBean.setNewspicurl(newsnotifyBean.getNewspicurl());
				}
				showShare(mContext, shareBean, sharedContent);
			}
		}
	}

	// 加载数据
	@Override
	protected void onResume() {
		super.onResume();

		// 获取字体大小
		SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, Context.MODE_PRIVATE);

		// The default index 1 gives 16 for the content and 20 for the title; index 2 gives 18 and
		// 22. This runs on every resume, so a change made in settings applies when the user
		// returns.
		fontSize = sp.getInt(CommonData.SPFONTSIZE, 1);

		newsContent.setTextSize(fontSizes[fontSize]);
		newsTitle.setTextSize(fontSizes[fontSize] + 4);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData(Intent intent) {
		// Both option sets use one drawable for the loading, empty-URI and failure states, cache
		// in memory and on disk, and decode as RGB_565, which uses half the memory of ARGB_8888.
		optionstoppic = new DisplayImageOptions.Builder().showStubImage(R.drawable.load_big_image).showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		optionslist = new DisplayImageOptions.Builder().showStubImage(R.drawable.load_small_image).showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// 接收传递数据
		// 通知过来bean
		if (intent.hasExtra(CommonData.PNOTIFYBEAN)) {
			try {
				JSONObject notify = new JSONObject(intent.getStringExtra(CommonData.PNOTIFYBEAN));
				newsnotifyBean = UtilTools.getBeanFromJSONObject(notify, LNewsnotifyBean.class);
				newsId = newsnotifyBean.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.hasExtra(CommonData.PNEWSID)) {
			// 新闻ID
			newsId = intent.getIntExtra(CommonData.PNEWSID, 0);
			// An id of 0, which is also the value used when the extra is missing, sends no
			// request.
			if (newsId != 0) {
				JSONObject params = new JSONObject();
				try {
					params.put("id", newsId);
					new GetNews().execute(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The network type decides picture mode. Wi-Fi is checked first, so it wins when both are
		// up. With neither network connected, isNoPic keeps its default of false.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		State mobile = getState(manager, ConnectivityManager.TYPE_MOBILE); // 手机
		State wifi = getState(manager, ConnectivityManager.TYPE_WIFI);

		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			// wifi网络
			isNoPic = false;
		} else if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			// 手机网络
			SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, Context.MODE_PRIVATE);
			// 是否无图
			if (sp.contains(CommonData.SPISNOPICTUREMODE)) {
				// The contains check keeps isNoPic unchanged when the preference has never been
				// saved.
				isNoPic = sp.getBoolean(CommonData.SPISNOPICTUREMODE, false);
			}
		}
		// 获得分享模版
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the UI thread. If it returns null, sampleShare stays null and sharing
				// uses the fallback text.
				return FileHelper.getTextByline(CommonRequestUrl.sharedTextUrl, "utf-8");
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					sampleShare = result.toString();
				}
			}

		}.execute();

	}

	/**
	 * 初始化视图
	 */

	@Override
	protected void initView() {
		// These lookups must run before bindNews and onResume, which use the views without null
		// checks.
		newsTitle = (TextView) findViewById(R.id.newsTitle);
		newsFrom = (TextView) findViewById(R.id.newsFrom);
		newsEditor = (TextView) findViewById(R.id.newsEditor);
		newsCreateTime = (TextView) findViewById(R.id.newsCreateTime);
		ivPicture = (ImageView) findViewById(R.id.ivPicture);
		ivPlayBtn = (ImageView) findViewById(R.id.ivPlayBtn);
		newsContent = (TextView) findViewById(R.id.newsContent);
		newsAuthor = (TextView) findViewById(R.id.newsAuthor);
		tvPicDescription = (TextView) findViewById(R.id.tvPicDescription);
		rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
		rlNocontent = (RelativeLayout) findViewById(R.id.rlNocontent);
		ivPics = (ImageView) findViewById(R.id.ivPics);
		ivPicmark = (ImageView) findViewById(R.id.ivPicmark);
	}

	/**
	 * 绑定数据
	 */
	private void bindNews() {
		// The loading overlay is hidden first, so it stays hidden even when neither bean is set.
		rlLoading.setVisibility(View.GONE);
		if (newsBean != null) {
			newsTitle.setText(newsBean.getNewstitle());
			newsFrom.setText("来源:" + newsBean.getNewsfrom());
			newsEditor.setText("编辑:" + newsBean.getEditor());
			// Only the part before the first space is shown, so "yyyy-MM-dd HH:mm:ss" is shown as
			// "yyyy-MM-dd". The value must contain a space: otherwise indexOf returns -1 and
			// substring(0, -1) throws.
			newsCreateTime.setText(newsBean.getCreatetime().substring(0, newsBean.getCreatetime().indexOf(' ')));
			newsContent.setText(newsBean.getContent());

			// The author line is set only when the author is not blank; otherwise the view keeps
			// its layout text.
			if (newsBean.getAuthor() != null && !newsBean.getAuthor().trim().equals(""))
				newsAuthor.setText("作者:" + newsBean.getAuthor());

			picUrls = getPicUrls(newsBean.getNewspicurl());
			// 图片设置
			if (picUrls != null && picUrls.size() != 0) {
				if (picUrls != null && picUrls.size() == 1) {
					// 有视频
					if (newsBean.getNewsvideourl() != null && !"".equals(newsBean.getNewsvideourl())) {
						ivPlayBtn.setVisibility(View.VISIBLE);
						ivPicture.setVisibility(View.VISIBLE);
						// In no-picture mode the views are still made visible, but no image is
						// loaded and no caption is set.
						if (!isNoPic) {
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPicture, optionstoppic);
						}
						ivPlayBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 播放视频
								playVideo(NEWS_TYPE_NEWS);
							}
						});
					} else {
						ivPics.setVisibility(View.VISIBLE);
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(0).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPics, optionstoppic);
						}
					}

				} else if (picUrls.size() > 1) {
					ivPicmark.setVisibility(View.VISIBLE);
					// 有视频
					if (newsBean.getNewsvideourl() != null && !"".equals(newsBean.getNewsvideourl())) {
						ivPicture.setVisibility(View.VISIBLE);
						ivPlayBtn.setVisibility(View.VISIBLE);
						ivPlayBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 播放视频
								playVideo(NEWS_TYPE_NEWS);
							}
						});
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(1).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPicture, optionstoppic);
							imageLoader.displayImage(picUrls.get(1).getUrl(), ivPics, optionstoppic);
						}
					} else {
						ivPicture.setVisibility(View.GONE);
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(0).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPics, optionstoppic);
						}
					}
				}
			}

		} else if (newsnotifyBean != null) {
			// Mirrors the news branch field for field, reading the notification getters and
			// passing NEWS_TYPE_NOTIFY to the player.
			newsTitle.setText(newsnotifyBean.getTitle());
			newsFrom.setText("来源:" + newsnotifyBean.getNewsfrom());
			newsEditor.setText("编辑:" + newsnotifyBean.getEditor());
			newsCreateTime.setText(newsnotifyBean.getNotifytime().substring(0, newsnotifyBean.getNotifytime().indexOf(' ')));
			newsContent.setText(newsnotifyBean.getContent());

			if (newsnotifyBean.getAuthor() != null && !newsnotifyBean.getAuthor().trim().equals("")) {
				newsAuthor.setText("作者:" + newsnotifyBean.getAuthor());
			}
			picUrls = getPicUrls(newsnotifyBean.getNewspicurl());
			// 图片设置
			if (picUrls != null && picUrls.size() != 0) {
				if (picUrls != null && picUrls.size() == 1) {
					// 有视频
					if (newsnotifyBean.getNewsvideourl() != null && !"".equals(newsnotifyBean.getNewsvideourl())) {
						ivPlayBtn.setVisibility(View.VISIBLE);
						ivPicture.setVisibility(View.VISIBLE);
						if (!isNoPic) {
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPicture, optionstoppic);
						}
						ivPlayBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 播放视频
								playVideo(NEWS_TYPE_NOTIFY);
							}
						});
					} else {
						ivPics.setVisibility(View.VISIBLE);
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(0).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPics, optionstoppic);
						}
					}

				} else if (picUrls.size() > 1) {
					ivPicmark.setVisibility(View.VISIBLE);
					// 有视频
					if (newsnotifyBean.getNewsvideourl() != null && !"".equals(newsnotifyBean.getNewsvideourl())) {
						ivPicture.setVisibility(View.VISIBLE);
						ivPlayBtn.setVisibility(View.VISIBLE);
						ivPlayBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 播放视频
								playVideo(NEWS_TYPE_NOTIFY);
							}
						});
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(1).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPicture, optionstoppic);
							imageLoader.displayImage(picUrls.get(1).getUrl(), ivPics, optionstoppic);
						}
					} else {
						ivPicture.setVisibility(View.GONE);
						if (!isNoPic) {
							tvPicDescription.setText(picUrls.get(0).getDescription());
							imageLoader.displayImage(picUrls.get(0).getUrl(), ivPics, optionstoppic);
						}
					}
				}
			}
		}
	}

	private void playVideo(final int type) {

		// With no network, the dialog offers the system settings screen and does not play.
		if (!NetTools.isNetworkAvailable(mContext)) {
			ViewTools.showConfirm(mContext, "友情提示", "网络连接失败，请检查网络！", "设置网络", "暂不观看", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 100);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

		} else {
			// wifi
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			State mobile = getState(manager, ConnectivityManager.TYPE_MOBILE);
			State wifi = getState(manager, ConnectivityManager.TYPE_WIFI);

			// Wi-Fi plays at once. Mobile data first asks with three buttons: continue, open
			// settings, or do nothing. Any other connected network type matches neither branch, so
			// nothing happens.
			if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				toPlayVideo(type);
			} else if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
				ViewTools.showConfirm(mContext, "友情提示", "您正在使用手机卡上网，观看视频将耗费大量手机流量，建议您切换到wifi/无线网络！", "继续观看", "切换网络", "暂不观看",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 播放视频
								toPlayVideo(type);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 网络切换
								Intent intent;
								intent = new Intent(Settings.ACTION_SETTINGS);
								startActivityForResult(intent, 100);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

			}
		}
	}

	/**
	 * 某类网络的状态；设备没有这类网络（如只有 Wi-Fi 的设备没有手机网络）时为 UNKNOWN
	 */
	private static State getState(ConnectivityManager manager, int type) {
		NetworkInfo info = manager.getNetworkInfo(type);
		return info == null ? State.UNKNOWN : info.getState();
	}

	/**
	 * 跳转播放
	 * 
	 * @param type
	 *            新闻
	 */
	@SuppressLint("DefaultLocale")
	private void toPlayVideo(int type) {
		Intent intent;
		// 暂时判断其中一个视频
		if (type == NEWS_TYPE_NEWS) {
			if (newsBean.getNewsvideourl() != null
					&& (newsBean.getNewsvideourl().toLowerCase().endsWith(".mp4") || newsBean.getNewsvideourl().toLowerCase().endsWith(".3gp"))) {
				intent = new Intent(this, PlayVideoActivity.class);
			} else {
				intent = new Intent(this, VitamioOnlineActivity.class);
			}
			// Every bean field is forwarded to the player page. For a notification, the notify
			// time is sent under the same "createtime" key.
			intent.putExtra(CommonData.PVIDEOURL, newsBean.getNewsvideourl());
			intent.putExtra(CommonData.PTITLENAME, newsBean.getNewstitle());
			intent.putExtra(CommonData.PNEWSFROM, newsBean.getNewsfrom());

			intent.putExtra(CommonData.PNEWSID, newsBean.getId());
			intent.putExtra("newspicurl", newsBean.getNewspicurl());
			intent.putExtra("summary", newsBean.getSummary());
			intent.putExtra("content", newsBean.getContent());
			intent.putExtra("createtime", newsBean.getCreatetime());
			intent.putExtra("editor", newsBean.getEditor());
			intent.putExtra("author", newsBean.getAuthor());

		} else {
			if (newsnotifyBean.getNewsvideourl() != null
					&& (newsnotifyBean.getNewsvideourl().toLowerCase().endsWith(".mp4") || newsnotifyBean.getNewsvideourl().toLowerCase()
							.endsWith(".3gp"))) {
				intent = new Intent(this, PlayVideoActivity.class);
			} else {
				intent = new Intent(this, VitamioOnlineActivity.class);
			}
			intent.putExtra(CommonData.PVIDEOURL, newsnotifyBean.getNewsvideourl());
			intent.putExtra(CommonData.PTITLENAME, newsnotifyBean.getTitle());
			intent.putExtra(CommonData.PNEWSFROM, newsnotifyBean.getNewsfrom());

			intent.putExtra(CommonData.PNEWSID, newsnotifyBean.getId());
			intent.putExtra("newspicurl", newsnotifyBean.getNewspicurl());
			intent.putExtra("summary", newsnotifyBean.getSummary());
			intent.putExtra("content", newsnotifyBean.getContent());
			intent.putExtra("createtime", newsnotifyBean.getNotifytime());
			intent.putExtra("editor", newsnotifyBean.getEditor());
			intent.putExtra("author", newsnotifyBean.getAuthor());
		}
		// Lets the receiving page tell which bean type the extras came from.
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 获得图片地址和图片描述
	 */
	private List<NewsPictureBean> getPicUrls(String urls) {
		List<NewsPictureBean> pics = null;
		// Entries are separated by "{$}", and each entry is "url{$$}description". For example,
		// "a.jpg{$$}cap{$}b.jpg" gives a.jpg with caption "cap", then b.jpg with no description.
		// "{$$}" does not contain "{$}", so the first split leaves captions intact.
		List<String> strs = NStringTools.nSplit(urls, "{$}");
		if (strs == null)
			return pics;
		pics = new ArrayList<NewsPictureBean>();
		for (String s : strs) {
			List<String> pic = NStringTools.nSplit(s, "{$$}");
			NewsPictureBean picBean = new NewsPictureBean();
			picBean.setUrl(pic.get(0));
			if (pic.size() > 1)
				picBean.setDescription(pic.get(1));
			pics.add(picBean);
		}
		return pics;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 新闻详情页 分享
	 * 
	 * @param context
	 */
	private void showShare(Activity context, LNewsBean nnewsBean, String sharedContent) {
		if (nnewsBean != null) {
			// A null text, from a bean whose summary is null, stops the share with a toast.
			// Otherwise the share runs silently and with no fixed platform.
			if (sharedContent == null) {
				ViewTools.showShortToast(context, "未获取到新闻信息");
				return;
			}
			showShare(true, null, nnewsBean, sharedContent);
		}
	}

	// 一键分享
	private void showShare(boolean silent, String platform, final LNewsBean bean, final String content) {
		String url = null;
		// The first picture becomes the share image. With no picture, the shared logo URL is used
		// instead.
		List<NewsPictureBean> listpic = getPicUrls(NStringTools.GetResultString(bean.getNewspicurl(), ""));
		if (listpic != null && listpic.size() > 0) {
			url = listpic.get(0).getUrl();
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
		if (url != null && !url.equals(""))
			oks.setImageUrl(url);
		else
			oks.setImageUrl(CommonRequestUrl.sharedLogoUrl);
		// The bean's own link is used for both the link and the title link when it is not empty.
		// Otherwise the portal home page is used.
		if (bean.getCnwestnewsurl() != null && !bean.getCnwestnewsurl().equals("")) {
			oks.setUrl(bean.getCnwestnewsurl());
			oks.setTitleUrl(bean.getCnwestnewsurl());
		} else {
			oks.setUrl("http://www.news-portal.example/");
			oks.setTitleUrl("http://www.news-portal.example/");
		}
		String newstitle = bean.getNewstitle();
		// Titles longer than 29 characters are cut to 25 characters plus "...". For example, a
		// 30-character title becomes 28 characters.
		if (newstitle != null && newstitle.length() > 29) {
			newstitle = newstitle.substring(0, 25);
			newstitle += "...";
		}
		oks.setTitle(newstitle);
		oks.setText(content);
		oks.setComment("来自资讯速递客户端");
		String latitude = LocationHelper.getLatitude();
		String longitude = LocationHelper.getLongitude();
		// The location is attached only when both parts are known. Each part must be a numeric
		// string for Float.parseFloat.
		if (latitude != null && longitude != null) {
			oks.setLatitude(Float.parseFloat(latitude));
			oks.setLongitude(Float.parseFloat(longitude));
		}
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 分享结果通过handleMessage回调提示
		oks.setCallback(this);

		// 新浪微博分享
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only Sina Weibo gets the article link appended straight after the text, with no
				// separator, so "X" and link "L" give "XL". Every other platform gets the text
				// alone.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					String text = content + (bean.getCnwestnewsurl() == null ? "" : bean.getCnwestnewsurl());
					paramsToShare.setText(text);
				} else {
					paramsToShare.setText(content);
				}
			}
		});
		oks.show(mContext);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is the result code set by the listener methods below: 1 for complete, 2 for error
		// and 3 for cancel. Any other value shows nothing. Returning false leaves the message
		// unconsumed.
		switch (msg.arg1) {
		case 1: {
			ViewTools.showShortToast(mContext, "分享成功");
		}
			break;
		case 2: {
			ViewTools.showShortToast(mContext, "分享失败");

		}
			break;
		case 3: {
			ViewTools.showShortToast(mContext, "分享取消");

		}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Each listener method packs its code, the action and the platform into a Message.
		// UIHandler then delivers it to handleMessage, where the toast is shown.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 获得新闻
	 */
	private class GetNews extends GetNewsRequest {

		/**
		 * The response counts as success only when it is a JSONObject whose "result" is "1". The
		 * key is removed before the remaining fields fill the new newsBean, which is then bound. A
		 * non-JSON result, any other result value or any exception shows the reload view and hides
		 * the loading overlay.
		 */
		public GetNews() {
			super(mContext, new BaseRequestAsyncTask.RequestServerListener() {

				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					try {
						if (result != null && result instanceof JSONObject) {
							// The reload view is hidden before parsing and shown again on every
							// failure path.
							rlNocontent.setVisibility(View.GONE);
							try {

								JSONObject jsonObject = (JSONObject) result;
								if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
									jsonObject.remove("result");
									newsBean = new LNewsBean();
									newsBean.setJsonObject(jsonObject);
									bindNews();
									rlLoading.setVisibility(View.GONE);

								} else {
									rlNocontent.setVisibility(View.VISIBLE);
									rlLoading.setVisibility(View.GONE);
								}

							} catch (Exception e) {
								e.printStackTrace();
								rlNocontent.setVisibility(View.VISIBLE);
								rlLoading.setVisibility(View.GONE);
							}
						} else {
							rlNocontent.setVisibility(View.VISIBLE);
							rlLoading.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						rlNocontent.setVisibility(View.VISIBLE);
						rlLoading.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			});
		}
	}

}
