/*
 * Mutable static store shared across the app: cached news-class lists by kind, news type codes,
 * login-state and media request codes, and the last known location and PM reading. The lists start
 * null and the location text starts empty, null or a placeholder until other code fills them.
 */
package com.ixberix.sxlh.common;

import com.ixberix.sxlh.base.BaseBean;

import java.util.List;

public class CommonStaticData {
	public static int[] fontSizes = { 2, 3, 4 };
	public static List<BaseBean> newsClasslist;
	public static List<BaseBean> newsTopClasslist;
	public static List<BaseBean> newsToppicsClasslist;
	public static List<BaseBean> newsLocationClasslist;
	public static List<BaseBean> newsVoteClasslist;
	public static String PICNEWTYPE = "2";
	public static String TOPICTYPE = "4";
	public static List<BaseBean> newsPicClasslist;

	public static List<BaseBean> dialogLocationClasslist;

	public static boolean LOCATION_SUCCESS = false;
	public static final String GIFTDAJIANG = "GIFTDAJIANG";
	public static final String GIFTHUANFEI = "GIFTHUANFEI";
	
	/**
	 * Login states run from 0 to 3, with 0 meaning not logged in.
	 */
	public final static int LOGINSTATE_NONE=0;
	public final static int LOGINSTATE_NORMAL=1;
	public final static int LOGINSTATE_SINA=2;
	public final static int LOGINSTATE_QQ=3;
	/**
	 * The photo request codes and REQ_CARMERA/REQ_SDCARD reuse the values 1 and 2, so handlers
	 * that receive both kinds cannot tell them apart by value.
	 */
	public final static int REQ_PHOTOCARMERA=1;
	public final static int REQ_PHOTOSDCARD=2;
	
	public final static int REQ_VIDEOCARMERA=3;
	public final static int REQ_VIDEOSDCARD=4;
	
	public final static int REQ_CARMERA=1;
	public final static int REQ_SDCARD=2;
	public static String LOCATION_PROVINCE = ""; // 省级行政区
	public static String LOCATION_CITY = ""; // 市级行政区
	public static String LOCATION_DISTRICT = ""; // 区级行政区

	public static String LOCATION_COORDINATE = null; // 经纬度
	public static String LOCATION_ADDRESS = null; // 地址
	public static String LOCATION_PM = "暂无数据"; // PM 值

	public static String LocationString;
}
