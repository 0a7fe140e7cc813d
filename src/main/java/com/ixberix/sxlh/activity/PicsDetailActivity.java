/*
 * Shows a swipeable gallery of news pictures with a title, a caption and a "current/total"
 * counter, and lets the user save the shown picture to the device's image store. onCreate calls
 * initView, which sets the layout and first calls initData to read the intent extras, then finds
 * the views. loadData then picks a path by flag: the detail mode binds the picture list passed in
 * through the intent straight to the pager, while the picture-item mode sends {"id": newsId}
 * through the notify request or the news-detail request. The page change listener keeps urlitem
 * equal to the shown page, so the save button loads that page's picture, and tapping any image
 * toggles the top and bottom bars through isshowflag.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.base.BaseToActivity;
import com.ixberix.sxlh.bean.NewsPictureBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.request.GetNewsRequest;
import com.ixberix.sxlh.request.GetNotifynewsService;
import com.ixberix.sxlh.tools.FileHelper;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.view.BasePagerAdapter;
import com.ixberix.sxlh.view.GalleryViewPager;
import com.ixberix.sxlh.view.MyTouchImageView;
import com.ixberix.sxlh.view.TouchImageView;
import com.ixberix.sxxc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicsDetailActivity extends  BaseToActivity {
    private RelativeLayout rlloading;
    private RelativeLayout rlReloading;
    private ImageButton ibReloading;
    private ImageButton btnBack,btnShare,btnSave;
    private Button btnNewsCount;//评论
    private CheckBox cbFavorite;//收藏
    private GalleryViewPager picsViewpager;
    private TextView tvPicTitle, tvPicSummary, tvTotalCurrent;
    private RelativeLayout rlPicBottom,rlPicTop;
    /**
     * Built in initData and passed to every displayImage call in the adapter; the stub, empty-URI
     * and failure cases all show the same placeholder, and RGB_565 stores 2 bytes per pixel
     * instead of the 4 used by ARGB_8888.
     */
    DisplayImageOptions options;
    private Intent intent;
    /**
     * Launch mode read from the intent; loadData compares it with CommonData.INTENT_NEWDETAIL and
     * INTENT_PICITEM, and a value matching neither makes loadData do nothing.
     */
    String flag;
    private String newsId, newsTitle;

    /**
     * True while the top and bottom bars are shown; each image tap flips it and animates the bars
     * to match.
     */
    boolean isshowflag=true; //控制图片的头部显示
    /**
     * Filled only in initData for the detail mode; it is indexed by pager position in the page
     * listener, the adapter and the save handler.
     */
    private List<BaseBean> newsPicslist;
    private PagerAdapter picPagerAdapter;
    private boolean isOffLine=false; /* 是否离线 */
    private ProgressDialog progressDialog;
    private boolean isNotify;
    private int notifyFlag;// 通知标识
    /**
     * Zero-based index of the selected page; it starts at 0 to match the first page and is read by
     * the save handler.
     */
    private int urlitem=0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private String sampleShare;
    private Handler handler = null;
    @SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initView must come before loadData, because loadData reads flag and the list set in
        // initData and writes to views found in initView.
        initView();
        loadData();

        //重新加载
        rlReloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlReloading.setVisibility(View.GONE);
                loadData();
            }
        });
        ibReloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlReloading.setVisibility(View.GONE);
                loadData();
            }
        });

        // 图片滑动监听
        picsViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	// 得到当前item的标题和介绍
            	tvPicTitle.setText(((NewsPictureBean)newsPicslist.get(position)).getTitle());
            	// Position is zero-based, so the first of 5 pictures shows "1/5".
            	tvTotalCurrent.setText((position + 1) + "/" + newsPicslist.size());
            	tvPicSummary.setText(((NewsPictureBean)newsPicslist.get(position)).getDescription());
                urlitem=position;
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // 分享
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 评论;
        btnNewsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no list or an empty list the tap does nothing, so urlitem is only used to
                // index a non-empty list.
                if(newsPicslist!=null&&newsPicslist.size()!=0){
                    // Loads the bitmap for the page at urlitem through the image loader; the
                    // callbacks below drive the progress dialog and the save.
                    imageLoader.loadImage(((NewsPictureBean)newsPicslist.get(urlitem)).getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // The dialog is created when loading starts, and the failure and
                            // completion callbacks dismiss it.
                            progressDialog = ViewTools.showLoading(aContext, "正在保存...");
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            progressDialog.dismiss();
                            ViewTools.showShortToast(aContext, "保存图片失败");
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            progressDialog.dismiss();
                            //保存图片
                            ContentResolver cr = getContentResolver();
                            // insertImage uses the picture's description as the title, with an
                            // empty description, and returns the new entry's URI string or null
                            // when the insert fails; that null check picks the toast.
                            String saved = MediaStore.Images.Media.insertImage(cr, loadedImage, ((NewsPictureBean)newsPicslist.get(urlitem)).getDescription(), "");
                            ViewTools.showShortToast(aContext, saved != null ? "保存图片成功" : "保存图片失败");
                            // Asks the media scanner to scan the public DCIM directory so that
                            // gallery apps list the newly stored image.
                            MediaScannerConnection.scanFile(aContext, new String[] {Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()}, null,
                                    null);
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        });
	}

	/** 加载数据 */
	protected void loadData() {
		// 如果启动的是精美图片中的详细,则显示图片总数量.
		if (flag.equals(CommonData.INTENT_NEWDETAIL)) {
    		// The adapter is bound only when the list is non-empty; the offscreen limit keeps
    		// three pages on each side of the current one.
    		if(newsPicslist.size()!=0){
                picPagerAdapter=new PicPagerAdapter(aContext, newsPicslist);
                picsViewpager.setAdapter(picPagerAdapter);
                picsViewpager.setOffscreenPageLimit(3);
            	// ViewPager does not call onPageSelected for the first page when the adapter is
            	// set, so page 0's texts are filled here.
            	tvTotalCurrent.setText("1/" + newsPicslist.size());
            	tvPicTitle.setText(((NewsPictureBean)newsPicslist.get(0)).getTitle());
            	tvPicSummary.setText(((NewsPictureBean)newsPicslist.get(0)).getDescription());

    		}
            // The comment button is hidden in the detail mode.
            btnNewsCount.setVisibility(View.GONE);
		} else if (flag.equals(CommonData.INTENT_PICITEM)) {
            // The request body is {"id": newsId}; a JSONException is only printed, and the request
            // is still sent.
            JSONObject params = new JSONObject();
            try {
                params.put("id", newsId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // 否则启动的是精美图片部分的item,则需要联网查询.
            if(isNotifyNews()){
                // For notify news the favorite box is hidden but keeps its space in the layout,
                // and the notify request is used instead of the news-detail request.
                cbFavorite.setVisibility(View.INVISIBLE);
                new GetNotifynews().execute(params);
            } else {
                new GetNewDetail().execute(params);
            }
		}
	}
	@Override
	protected void initData() {
		// 获取Intent数据
		intent = getIntent();
		// toString is called on each of these extras, so the activity, news id and news title
		// extras must all be present.
		flag = intent.getSerializableExtra(CommonData.INTENT_ACTIVITY).toString();
		// A missing notify extra defaults to 0, which setFlagNotify treats as not a notification.
		setFlagNotify(intent.getIntExtra(CommonData.INTENT_ISNOTIFY, 0));
		newsId = intent.getSerializableExtra(CommonData.INTENT_NEWS_ID).toString();
        newsTitle = intent.getSerializableExtra(CommonData.INTENT_NEWS_TITLE).toString();

		// 如果启动的是精美图片中的详细,则直接获得数据
		if (flag.equals(CommonData.INTENT_NEWDETAIL)) {
			// In the detail mode the whole picture list arrives as a Serializable extra.
			newsPicslist = (List<BaseBean>) this.getIntent().getSerializableExtra(CommonData.INTENT_PICS);
		}
        // The stub, empty-URI and failure cases share one placeholder drawable, and the images are
        // cached both in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.load_big_detail)
                .showImageForEmptyUri(R.drawable.load_big_detail)
                .showImageOnFail(R.drawable.load_big_detail)
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Fetches the share text from CommonRequestUrl.sharedTextUrl in the background;
        // sampleShare is set only when the result is non-null and otherwise stays null.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Object doInBackground(Object... params) {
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
	@Override
	protected void initView() {
		// The layout must be set before any findViewById call; initData runs next, before the view
		// lookups.
		setContentView(R.layout.activity_showpics);
		// 获取Intent数据
        initData();
		// 从根布局中获取标题、摘要、按钮
		
		picsViewpager = (GalleryViewPager) findViewById(R.id.picsViewpager);
		tvPicSummary = (TextView) findViewById(R.id.tvPicSummary);
		tvPicTitle = (TextView) findViewById(R.id.tvPicTitle);
		tvTotalCurrent = (TextView) this.findViewById(R.id.tvTotalCurrent);
		rlPicBottom = (RelativeLayout) findViewById(R.id.rlPicBottom);
		rlPicTop=(RelativeLayout)findViewById(R.id.rlPicTop);
		btnBack=(ImageButton) findViewById(R.id.btnBack);
		btnNewsCount=(Button) findViewById(R.id.btnNewsCount);
        btnShare=(ImageButton)findViewById(R.id.btnShare);
        cbFavorite=(CheckBox)findViewById(R.id.cbFavorite);
        btnSave=(ImageButton) findViewById(R.id.btnSave);
        rlReloading= (RelativeLayout) findViewById(R.id.rlReloading);
        rlloading = (RelativeLayout) findViewById(R.id.rlloading);
        ibReloading = (ImageButton) findViewById(R.id.ibReloading);

		// 后退
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The back button finishes the activity through aContext.
				aContext.finish();
			}
		});
	}

	/**
	 * Starts the fade-in animation on both bars, then makes them visible.
	 */
	private void showHead(View head,View bottom){
		head.startAnimation(AnimationUtils.loadAnimation(this,R.anim.al_visible));
		bottom.startAnimation(AnimationUtils.loadAnimation(this,R.anim.al_visible));
		head.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}
	/**
	 * Starts the fade-out animation on both bars, then sets them INVISIBLE so they keep their
	 * layout space.
	 */
	private void hideHead(View head,View bottom){
		head.startAnimation(AnimationUtils.loadAnimation(this,R.anim.al_invisible));
		bottom.startAnimation(AnimationUtils.loadAnimation(this,R.anim.al_invisible));
		head.setVisibility(View.INVISIBLE);
		bottom.setVisibility(View.INVISIBLE);
	}


	/**
	 * Creates one zoomable image page per bean, loads its picture, and wires each page's tap to
	 * toggle the bars.
	 */
	private class PicPagerAdapter extends BasePagerAdapter {
        private  List<BaseBean> list;
        public PicPagerAdapter(Context context, List<BaseBean> list) {
            super(context, list);
            this.list=list;
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            ((GalleryViewPager)container).mCurrentView = ((MyTouchImageView) object).getImageView();
        }
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Detaches the page view when the pager drops it, for example when it moves beyond the
            // offscreen limit.
            collection.removeView((View) view);
        }
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            MyTouchImageView iv = new MyTouchImageView(mContext);
            TouchImageView mImageView =iv.getImageView();
            // Online, the bean's url is loaded as given; offline, it is appended to a local folder
            // path built from the package name.
            if(!isOffLine){
                // 在线时加载网络图片
                imageLoader.displayImage(((NewsPictureBean)list.get(position)).getUrl() , iv.getImageView(), options);				}else{
                // 离线时加载本地图片
                String file = "file:///mnt/sdcard//Android/Image/"+aContext.getPackageName()+"/";
                imageLoader.displayImage(file+((NewsPictureBean)list.get(position)).getUrl() , iv.getImageView(), options);
            }
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Tapping the image hides the bars if they are shown and shows them if they are
            // hidden, and the flag is flipped each time.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if(isshowflag){
                        hideHead(rlPicTop, rlPicBottom);
                        isshowflag=false;
                    }else{
                        showHead(rlPicTop, rlPicBottom);
                        isshowflag=true;
                    }
                }
            });
            // The page is added at index 0 of the container and returned as the key that
            // setPrimaryItem and destroyItem receive.
            collection.addView(iv, 0);
            return iv;
        }
    }
	/**
	 * 通知标识
	 */
	private void setFlagNotify(int flag){
		// Only the value 1 marks notify news; any other value, including the default 0, clears
		// isNotify.
		this.notifyFlag = flag;
		if(flag==1){
			isNotify=true;}
		else{
			isNotify=false;
		}
	}
	/**
	 * 判断是否是通知新闻
	 */
	public boolean isNotifyNews(){
		// Set once from the intent in initData; loadData uses it to choose the notify or the
		// news-detail request.
		return isNotify;
	}
	private class GetNewDetail extends GetNewsRequest{
        public GetNewDetail(){
            // The listener shows the loading overlay when the request begins and hides it when it
            // ends.
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    rlloading.setVisibility(View.GONE);
                }
                @Override
                public void onRequestServerBegin() {
                    rlloading.setVisibility(View.VISIBLE);

                }
            });
        }
    }
    private class GetNotifynews extends GetNotifynewsService{
        public GetNotifynews(){
            // Same loading overlay handling as GetNewDetail, but on the notify news service
            // request.
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    rlloading.setVisibility(View.GONE);
                }
                @Override
                public void onRequestServerBegin() {
                    rlloading.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
