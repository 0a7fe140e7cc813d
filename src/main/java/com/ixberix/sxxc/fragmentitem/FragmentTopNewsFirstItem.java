/*
 * Shows one news category as a pull-to-refresh list of articles, with a swipeable strip of top
 * pictures as the list header. A refresh reloads the top pictures through BindGallery and requests
 * page 1 of the list. Load-more requests the next page of 8, and it fires from a footer click or
 * when the last item comes into view. Both requests run through GetNewsListService subclasses, and
 * their listeners update the shared fields newsList, topNewsList, pageIndex and the adapters.
 * NewsAdapter draws articles with or without a thumbnail, ToppicViewPagerAdapter draws the top
 * pictures, and a tap on either opens NewsDetailActivity with the article id.
 */
package com.ixberix.sxxc.fragmentitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.sxlh.activity.NewsDetailActivity;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseFragment;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.LNewsBean;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.NewsPictureBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.request.GetNewsListService;
import com.ixberix.sxlh.tools.DateHelper;
import com.ixberix.sxlh.tools.NStringTools;
import com.ixberix.sxlh.tools.NetTools;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.view.TopPicViewPager;
import com.ixberix.sxxc.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻界面
 * 
 */
public class FragmentTopNewsFirstItem extends BaseFragment {
	/**
	 * Bundle key under which the constructor stores the category bean, read back in onCreateView.
	 */
	public static final String ARG_OBJECT = "object";
	private ListView newmainlist;// 新闻列表
	private NewsAdapter newsAdapter;
	/**
	 * Backing list for NewsAdapter. The request listener replaces it with a new list when it is
	 * empty and appends to it otherwise.
	 */
	private List<BaseBean> newsList;

	private int pageIndex = 1;// 分页加载 页码
	private boolean isClear = false;// 是否清空
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout rlreload;// 重新加载Layout
	private RelativeLayout rlloading;// 正在加载Layout

	// 图片展示设置
	private boolean showPic = true;
	/**
	 * Top-picture images use the big placeholder and list thumbnails use the small one; both cache
	 * in memory and on disc and decode as RGB_565.
	 */
	DisplayImageOptions optionstoppic, optionslist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager toppicPager;
	private CirclePageIndicator indicator;
	/**
	 * Header view of the list, holding the top-picture pager and its indicator; it is shown or
	 * hidden as a whole once the top-picture request answers.
	 */
	private View convert;
	private ToppicViewPagerAdapter picViewPagerAdapter;

	/**
	 * List shown by the top-picture pager; GetToppic replaces it whenever the server answers with
	 * result "1".
	 */
	private List<BaseBean> topNewsList;
	private RelativeLayout loadingFooter;
	NNewsclassBean nNewsclassBean;
	/**
	 * Category id sent with every request and appended to the refresh-time preference key, so each
	 * category keeps its own last-refresh time.
	 */
	private String requestClassid;

	public FragmentTopNewsFirstItem() {

	}

	public FragmentTopNewsFirstItem(NNewsclassBean bean) {
		this.nNewsclassBean = bean;
		// The class id is used both as the request parameter and as the suffix of the refresh-time
		// preference key. The bean is kept in the arguments too, which the system hands back when it
		// recreates the fragment through the no-argument constructor.
		this.requestClassid = bean.getId().toString();
		Bundle args = new Bundle();
		args.putSerializable(ARG_OBJECT, bean);
		setArguments(args);
	}

	@Override
	public void initData() {
		newsList = new ArrayList<BaseBean>();
		topNewsList = new ArrayList<BaseBean>();
		// Seeds the pager with one empty bean so it has a single page before the top-picture
		// request answers.
		topNewsList.add(new LNewsBean());
		newsAdapter = new NewsAdapter(aContext, newsList);

		// 图片设置
		optionstoppic = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_big_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.load_big_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.load_big_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		optionslist = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_small_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.load_small_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.load_small_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initData runs on every view creation, so the lists, adapter and image options start
		// fresh each time the view is rebuilt.
		initData();
		// Reading the bean back from the arguments restores the class id when the fragment was
		// created through the no-argument constructor.
		nNewsclassBean = (NNewsclassBean) getArguments().getSerializable(ARG_OBJECT);
		requestClassid = nNewsclassBean.getId().toString();
		View rootView = inflater.inflate(R.layout.list_main_news, container,
				false);
		rlreload = (RelativeLayout) rootView.findViewById(R.id.rlreload);
		rlloading = (RelativeLayout) rootView.findViewById(R.id.rlloading);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		// 页签下的刷新更多去掉 位置提示
		mPullRefreshListView.setShowIndicator(false);
		mPullRefreshListView.setBackgroundResource(R.color.white);
		newmainlist = mPullRefreshListView.getRefreshableView();
		convert = mInflater.inflate(R.layout.top_pic_viewpager_line, null);
		toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);
		// The pager is as wide as the screen and half as tall; for example, width 720 gives 720 *
		// 1 / 2 = 360, and an odd width 721 also gives 360 after integer division.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				getActivity().getWindowManager().getDefaultDisplay()
						.getWidth(), getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()
						* 1 / 2);
		toppicPager.setLayoutParams(lp);
		indicator = (CirclePageIndicator) convert.findViewById(R.id.indicator);
		picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
		toppicPager.setAdapter(picViewPagerAdapter);

		loadingFooter = ViewTools.getMoreFooterView(aContext,
				2, loadingFooter);
		
		// The header and footer are added here, before onActivityCreated calls setAdapter, which
		// older ListView versions require.
		newmainlist.addHeaderView(convert);
		newmainlist.addFooterView(loadingFooter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newmainlist.setAdapter(newsAdapter);
		// The first page and the top pictures are requested as soon as the activity exists, so no
		// pull is needed to see content.
		onRefreshData();
		rlreload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading layout is shown again before retrying; the request listener hides it
				// when the answer arrives.
				rlloading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});
		// 加载更多点击事件加载数据
		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onLoadMore();
			}
		});
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取上次刷新时间并显示
				String oldRefreshTime = UtilTools.getStringSharedPreferences(
						aContext, CommonData.SPREFRESHTIME + requestClassid,
						CommonData.SPREFRESHTIME + requestClassid, "从未刷新");
				// Runs on every touch so the pull header shows the time since the last refresh of
				// this category. The key matches the one the list listener writes after a
				// successful first page.
				mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						DateHelper.cntTimeDifference(oldRefreshTime, "前"));
				// Returning false leaves the touch unconsumed, so pull-to-refresh still handles
				// it.
				return false;
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						onRefreshData();
					}
				});

		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						onLoadMore();
					}
				});
	}

	/**
	 * 刷新数据
	 * 
	 */
	public void onRefreshData() {
		// 依赖showPic判断新闻数据是否加载图片
		showPic = NetTools.checkOutShowPic(aContext);
		// Marks the next answer as a refresh, so the listener clears newsList before adding the
		// new page.
		isClear = true;
		// Every refresh also reloads the top pictures, independently of the list request.
		BindGallery();
		// 刷新第一页
		pageIndex = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			// Each page holds 8 items; onLoadMore uses the same size, so page n covers items
			// 8*(n-1)+1 to 8*n.
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetNewsList getNewsList = new GetNewsList();
		getNewsList.execute(params);
	}

	/**
	 * 加载更多
	 * 
	 */
	public void onLoadMore() {
		// 依赖showPic判断新闻数据是否加载图片
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = false;
		JSONObject params = new JSONObject();
		try {
			// The page number is raised before sending; if the answer is null or fails, the
			// listener lowers it again, so the next load-more asks for the same page.
			pageIndex++;
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetNewsList getNewsList = new GetNewsList();
		getNewsList.execute(params);
	}

	/**
	 * 异步加载数据
	 * 
	 * 
	 */
	private class GetNewsList extends GetNewsListService {
		public GetNewsList() {
			// The listener is created inside this constructor, so its captured flag reflects the
			// request being sent, not a later one.
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				// 发请求时是刷新还是加载更多：回答到时 isClear 可能已被后来的请求改了
				private final boolean clear = isClear;

				@Override
				public void onRequestServerEnd(Object result) {
					// The pull header, loading layout and footer are reset before the result is
					// examined, so they settle on success, failure and empty answers alike.
					mPullRefreshListView.onRefreshComplete();
					rlloading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext,
							2, loadingFooter);
					try {
						if (null == result) {
							// Undoes the increment from onLoadMore; for example, a failed request
							// for page 3 leaves pageIndex at 2. Page 1 is never lowered.
							if (pageIndex > 1) {
								pageIndex--;
							}
						} else {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								if (clear) {
									newsList.clear();// 刷新 清空数据
								}
								// An empty list means a refresh or the first page. The list is
								// rebuilt from the JSON, a new adapter is set, and the refresh
								// time is stored, so only these answers update the last-refresh
								// label.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(
											jsonObject.getJSONArray("list"),
											new LNewsBean(), LNewsBean.class);
									newsAdapter = new NewsAdapter(aContext,
											newsList);
									newmainlist.setAdapter(newsAdapter);
									// 更新刷新时间
									UtilTools.setStringSharedPreferences(
											aContext,
											CommonData.SPREFRESHTIME
													+ requestClassid, CommonData.SPREFRESHTIME
													+ requestClassid,
											DateHelper.getNow());
								} else {
									// Later pages are appended to the existing list, and the
									// existing adapter is notified below.
									newsList.addAll(UtilTools
											.getListFromJSONArray(
													jsonObject.getJSONArray(
															"list"),
													new LNewsBean(),
													LNewsBean.class));
								}
								newsAdapter.notifyDataSetChanged();
								// 如果加载完毕
								if (jsonObject.getInt("allcount") > newsList.size()) {
									ViewTools.getMoreFooterView(aContext,
											2,
											loadingFooter);
								} else {
									ViewTools.getMoreFooterView(aContext,
											4,
											loadingFooter);
								}
							} else if (UtilTools.getJSONString("result",
									jsonObject).equals("2")) {
								// Result "2" changes no data and only sets the footer to the same
								// state used when everything has been loaded.
								ViewTools.getMoreFooterView(aContext,
										4,
										loadingFooter);
							}
						}
					} catch (Exception e) {
						if (pageIndex > 1) {
							pageIndex--;
						}
						// 判断如果之前是否加载成功
						if (newsList.size() > 0) {
							rlreload.setVisibility(View.GONE);
						} else {
							rlreload.setVisibility(View.VISIBLE);
						}
						ViewTools.showShortToast(aContext, "获取数据失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestServerBegin() {
					// Hides the reload layout and switches the footer to state 1 while the request
					// is running.
					rlreload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext,
							1, loadingFooter);
				}
			});
		}
	}

	// --------------------------------图片新闻 ------------------------------------------------
	/**
	 * 绑定Gallery1图片新闻
	 */
	private void BindGallery() {
		JSONObject params = new JSONObject();
		try {
			//typeid=-1,是顶图，
			params.put("typeid", "-1");
			params.put("newsclassid", requestClassid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetToppic getToppic = new GetToppic();
		getToppic.execute(params);
	}

	/**
	 * 拿到订图数据
	 * 
	 *
	 */
	private class GetToppic extends GetNewsListService {
		public GetToppic() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// A null answer leaves the header as it was, including the seeded empty page
					// on first load.
					if (null != result) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								topNewsList = UtilTools
										.getListFromJSONArray(
												jsonObject.getJSONArray("list"),
												new LNewsBean(), LNewsBean.class);
								// 展示顶图控制
								if (newsList != null && topNewsList.size() != 0) {
									convert.setVisibility(View.VISIBLE);
									toppicPager.setVisibility(View.VISIBLE);
									picViewPagerAdapter = new ToppicViewPagerAdapter(
											topNewsList);
									toppicPager.setAdapter(picViewPagerAdapter);
									indicator.setViewPager(toppicPager);
									indicator.setVisibility(View.VISIBLE);
								} else {
									convert.setVisibility(View.GONE);
									toppicPager.setVisibility(View.GONE);
									indicator.setVisibility(View.GONE);
								}
							} else {
								convert.setVisibility(View.GONE);
								toppicPager.setVisibility(View.GONE);
								indicator.setVisibility(View.GONE);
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

	/**
	 * 根据图片地址字符串获取图片url列表
	 * 
	 * @param picUrlLine
	 *            图片链接字符串
	 */
	private List<NewsPictureBean> getPicUrls(String picUrlLine) {
		List<String> picUrls = NStringTools.nSplit(picUrlLine, "{$}");
		if (null == picUrls) {
			return null;
		} else {
			List<NewsPictureBean> newsPictureBeans = new ArrayList<NewsPictureBean>();
			for (String picUrl : picUrls) {
				List<String> pUrls = NStringTools.nSplit(picUrl, "{$$}");
				NewsPictureBean newsPictureBean = new NewsPictureBean();
				newsPictureBean.setUrl(pUrls.get(0));
				if (pUrls.size() > 1) {
					newsPictureBean.setDescription(pUrls.get(1));
				}
				newsPictureBeans.add(newsPictureBean);
			}
			return newsPictureBeans;
		}
	}

	// --------------------------------新闻 ------------------------------------------------
	/**
	 * 新闻
	 * 
	 * 
	 */
	public class NewsAdapter extends BaseAdapter {
		/**
		 * Row types double as indexes for getViewTypeCount, so they must stay 0 and 1.
		 */
		final int TYPE_PIC = 0;
		final int TYPE_NO_PIC = 1;

		private Context context;
		private List<BaseBean> list;

		public NewsAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			LNewsBean myNewsBean = (LNewsBean) list.get(position);
			if (null != myNewsBean.getNewspicurl()
					&& !myNewsBean.getNewspicurl().equals("")) {
				return TYPE_PIC;
			} else {
				return TYPE_NO_PIC;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Declaring two types makes the ListView recycle only views of the same type, so the
			// tag cast in getView always matches the holder class.
			return 2; // 如果有两种type 由于type分别返回0和1
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolder2 holder2 = null;
			int type = getItemViewType(position);
			// A fresh view is inflated and its holder stored as the tag; a recycled view reuses
			// the holder already stored on it.
			if (null == convertView) {
				switch (type) {
				case TYPE_PIC:
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.news_news_item,
							null, false);
					holder.newsPic = (ImageView) convertView
							.findViewById(R.id.newsPic);
					holder.ivVideo = (ImageView) convertView
							.findViewById(R.id.ivVideo);
					holder.newstitle = (TextView) convertView
							.findViewById(R.id.newstitle);
					holder.newsSummmary = (TextView) convertView
							.findViewById(R.id.newsSummmary);
					holder.llTime = convertView.findViewById(R.id.llTime);
					holder.newsTime = (TextView) convertView
							.findViewById(R.id.newsTime);
					convertView.setTag(holder);
					break;
				case TYPE_NO_PIC:
					holder2 = new ViewHolder2();
					convertView = mInflater.inflate(
							R.layout.news_newsnopic_item, null, false);
					holder2.newstitle = (TextView) convertView
							.findViewById(R.id.newstitle);
					holder2.newsSummmary = (TextView) convertView
							.findViewById(R.id.newsSummmary);
					holder2.llTime = convertView
							.findViewById(R.id.llTime);
					holder2.newsTime = (TextView) convertView
							.findViewById(R.id.newsTime);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_PIC:
					holder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_NO_PIC:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_PIC:
				if (list != null && list.size() > 0) {
					LNewsBean lNewsBean = (LNewsBean) list.get(position);
					if (position < list.size()) {
						// The date row appears on the first item and wherever the item's day
						// differs from the previous item's day. The date is the text before the
						// first space of createtime; for example, "x y" shows "x".
						if (position == 0) {
							holder.llTime.setVisibility(View.VISIBLE);
							holder.newsTime
									.setText(lNewsBean.getCreatetime().substring(
											0,
											lNewsBean.getCreatetime().indexOf(
													' ')));
						} else if (position > 0) {
							if (!DateHelper
									.isSameDay(
											lNewsBean.getCreatetime(),
											((LNewsBean) list.get(position - 1))
													.getCreatetime())) {
								holder.llTime.setVisibility(View.VISIBLE);
								holder.newsTime
										.setText(lNewsBean
												.getCreatetime()
												.substring(
														0,
														lNewsBean.getCreatetime()
																.indexOf(' ')));
							} else {
								holder.llTime.setVisibility(View.GONE);
							}
						} else {
							holder.llTime.setVisibility(View.GONE);
						}
					}
					holder.newstitle.setText(lNewsBean.getNewstitle());
					holder.newsSummmary.setText(lNewsBean.getSummary());
					// When pictures are turned off, both the thumbnail and the video mark are
					// hidden, even if the article has a picture.
					if (!showPic) {
						holder.newsPic.setVisibility(View.GONE);
						holder.ivVideo.setVisibility(View.GONE);
					} else {
						if (null != lNewsBean.getNewspicurl()
								&& !lNewsBean.getNewspicurl().equals("")) {
							holder.newsPic.setVisibility(View.VISIBLE);
							List<NewsPictureBean> newsPictureBeans = getPicUrls(lNewsBean
									.getNewspicurl());
							// Builds the thumbnail address from the first picture by inserting
							// "_sl" before the last dot; for example, "a/b.jpg" gives "a/b" plus
							// "_sl" plus ".jpg", which is "a/b_sl.jpg".
							String picOneUrl = newsPictureBeans.get(0).getUrl()
									.substring(
											0,
											newsPictureBeans.get(0).getUrl()
													.lastIndexOf('.'));// 在扩展名前加_sl得到缩略图地址
							String url = picOneUrl
									+ "_sl"
									+ newsPictureBeans
											.get(0)
											.getUrl()
											.substring(picOneUrl.length());

							imageLoader.displayImage(url, holder.newsPic,
									optionslist);

							// The video mark is shown only when the article has a non-empty video
							// URL.
							if (null == lNewsBean.getNewsvideourl()
									|| lNewsBean.getNewsvideourl().equals("")) {
								holder.ivVideo.setVisibility(View.GONE);
							} else {
								holder.ivVideo.setVisibility(View.VISIBLE);
							}

						} else {
							holder.newsPic.setVisibility(View.GONE);
						}
					}

				}
				break;
			case TYPE_NO_PIC:
				if (list != null && list.size() > 0) {
					LNewsBean lNewsBean = (LNewsBean) list.get(position);
					if (position < list.size()) {
						if (position == 0) {
							holder2.llTime.setVisibility(View.VISIBLE);
							holder2.newsTime
									.setText(lNewsBean.getCreatetime()
											.substring(
													0,
													lNewsBean.getCreatetime()
															.indexOf(' ')));
						} else if (position > 0) {
							if (!DateHelper
									.isSameDay(
											lNewsBean.getCreatetime(),
											((LNewsBean) list.get(position - 1))
													.getCreatetime())) {
								holder2.llTime.setVisibility(View.VISIBLE);
								holder2.newsTime.setText(lNewsBean
										.getCreatetime()
										.substring(
												0,
												lNewsBean.getCreatetime().indexOf(
														' ')));
							} else {
								holder2.llTime.setVisibility(View.GONE);
							}
						} else {
							holder2.llTime.setVisibility(View.GONE);
						}
					}
					holder2.newstitle.setText(lNewsBean.getNewstitle());
					holder2.newsSummmary.setText(lNewsBean.getSummary());
				}
				break;
			}

			// The listener is reattached on every bind so a recycled view opens the article for
			// its current position. It reads newsList, the same list this adapter holds.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 新闻详情
					Intent i = new Intent(aContext, NewsDetailActivity.class);
					i.putExtra(CommonData.PNEWSID, ((LNewsBean) newsList.get(position))
							.getId());
					startActivity(i);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView newsPic;
			TextView newstitle;
			TextView newsSummmary;
			ImageView ivVideo;
			View llTime;
			TextView newsTime;
		}

		private class ViewHolder2 {
			TextView newstitle;
			TextView newsSummmary;
			View llTime;
			TextView newsTime;
		}
	}

	//---------------------------------------------图片新闻 start---------------------------------------------------
	public class ToppicViewPagerAdapter extends PagerAdapter {
		private List<BaseBean> list;

		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// The count follows the list given at construction; a new top-picture list needs a new
			// adapter, as GetToppic creates.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough here.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated anew and added to the container; destroyItem removes it when
			// the pager drops the page.
			View convertView = mInflater.inflate(R.layout.gv_top_news_item,
					null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivToppic);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTopnews);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					getActivity().getWindowManager().getDefaultDisplay()
							.getWidth(),
					getActivity().getWindowManager().getDefaultDisplay()
							.getWidth()
							* 1 / 2);
			holder.ivPic.setLayoutParams(lp);
			if (list != null && list.size() > 0) {
				final LNewsBean bean = (LNewsBean) list.get(position);
				holder.tvTitle.setText(bean.getNewstitle());
				// The title is always set, but the image loads only when pictures are turned on;
				// otherwise the image view stays empty.
				if (showPic) {
					imageLoader.displayImage(bean.getBigpicurl(),
							holder.ivPic, optionstoppic);
				}

				holder.ivPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(aContext,
								NewsDetailActivity.class);
						i.putExtra(CommonData.PNEWSID, bean.getId());
						startActivity(i);
					}
				});
			}
			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so it can be removed directly.
			container.removeView((View) object);
		}

		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;
		}
	}
}
//---------------------------------------------图片新闻 end---------------------------------------------------
