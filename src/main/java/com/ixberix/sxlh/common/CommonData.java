/*
 * Process-wide static holder for shared state and key strings: the activity in front, cached news
 * lists and the loaded news type, request and result codes passed between activities, intent extra
 * names, shared-preference names and keys, and fixed storage paths. Everything that is not final
 * is public static and mutable, so any code can read or replace it. The lists start null until
 * some other code assigns them.
 */
package com.ixberix.sxlh.common;

import android.app.Activity;

import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.bean.LNewsBean;
import com.ixberix.sxlh.bean.NewsTypeBean;

import java.util.List;

public class CommonData {

	/**
	 * Starts null and nothing here sets it, so readers must check it before use.
	 */
	public static Activity currentActivity = null;

	public final static String CACHE_DIR_PATH = "/gdwx/sxlh/data/cache";

	public final static String ROOT_DIR_PATH = "/gdwx/sxlh/data";

	/**
	 * 添加目录
	 */
	public static String BASE_DIR = "sxlh";
	public static String IMAGES = "images";

	public static boolean isTest = false;
	public static List<BaseBean> newsClassList;
	public static List<LNewsBean> topNewsList;
	public static List<BaseBean> newsFirstList;
	public static BaseBean newsClassLoad;

	/**
	 * Default news type, built with the three-argument NewsTypeBean constructor from 1, a label
	 * and 0.
	 */
	public static NewsTypeBean newsTypeLoad = new NewsTypeBean(1, "要闻", 0);

	public final static int NNEWS = 1;

	/**
	 * REQUESTMAINTOP and RESULTMAINTOP are both 1, and REQUESTLOGINOUT and RESULTLOGOUT are both
	 * 3, so a request code and a result code can compare equal.
	 */
	public static int REQUESTMAINTOP = 1;
	public static int REQUESTLOGINOUT = 3;
	public static int RESULTLOGOUT = 3;
	public static int RESULTMAINTOP = 1;
	public static int RESULTLOGIN = 2;
	public static String PISHASMORE = "PISHASMORE";

	public static String PNEWCLASSLIST = "PNEWCLASSLIST";
	public static String PNEWSID = "newsId";
	public static String PNOTIFYBEAN = "notifyBean";
	public static String PVIDEOURL = "videourl";
	public static String PTITLENAME = "titlename";
	public static String PNEWSFROM = "newsFrom";
	public static String SPNOTIFIEDID = "notifiedid";

	public static String SPUSERINFO = "userinfo";
	public static String SPUSERNAME = "username";
	public static String SPPASSWORD = "password";
	/**
	 * LOADURL and SP_LOADURL hold the same text, so either name reads and writes the same stored
	 * entry.
	 */
	public static String LOADURL = "loadurl";
	public static String SPREFRESHTIME = "refreshtime";
	public static String SPUSERLEVEL = "level";
	public static String SPISNOPICTUREMODE = "isnopic";
	public static String SPFONTSIZE = "fontsize";

	public static String SPNOTIFYSETTINGNAME = "notifysetting";
	public static String SPSETTINGNAME = "setting";

	public static String SPSHOWPICTURE = "showpic";
	public static String SPNEWSSTORE = "newsstore";

	public static final String INTENT_ACTION_EXIT_APP = "com.ixberix.sxxc.intent.action.EXIT_APP";

	public static String SP_IDS = "ids";

	public static String INTENT_NEWS_ID = "newsid";
	public static String INTENT_NEWS_TITLE = "newstitle";
	public static String INTENT_PICS = "PICS";
	public static String INTENT_ACTIVITY = "ACTIVITY";
	public static String INTENT_NEWDETAIL = "INTENT_NEWDETAIL";
	public static String INTENT_PICITEM = "INTENT_PICITEM";
	public static String INTENT_ISNOTIFY = "INTENT_ISNOTIFY";

	public static String SP_LOADURL = "loadurl";

	public static final String CLIENTDOWNLOADURL = "http://news.example/lhnewsupload/apk/LHAndroid.apk";
}
