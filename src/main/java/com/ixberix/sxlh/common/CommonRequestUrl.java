/*
 * Fixed HTTP addresses for the news backend: plain-text resources for the welcome picture, about
 * page and sharing, and service URLs formed by appending a service name to a base address.
 */
package com.ixberix.sxlh.common;

public class CommonRequestUrl {
	public static String loadPicUrl = "http://news.example/sxxcupload/welcomepic/welcome.txt";// 加载图片信息
	public static String aboutUrl = "http://news.example/sxxcupload/about/lhabout.txt";
	public static String sharedTextUrl = "http://news.example/sxxcupload/sharedtext/lhshared_text.txt";
	public static String sharedLogoUrl = "http://news.example/sxxcupload/sharedpic/logo.jpg";

	/** Request **/

	public static String remoteUrl = "http://news.example/SXXCService/";

	/**
	 * Each service string is concatenated once, when the class initializes, so later assigning a
	 * new remoteUrl does not change it.
	 */
	public static String GETNEWSCLASSSERVICE = remoteUrl
			+ "GetNewsclassService";

	public static String GETNEWSSERVICE = remoteUrl + "GetNewsService";

	public static String GETNEWSLISTSERVICE = remoteUrl + "GetNewsListService";

	public static String GetNotifyService = remoteUrl + "GetNotifyService";

	public static String LOGINSERVICE = remoteUrl + "LoginService";

	public static String SETPASSWORDSERVICE = remoteUrl + "SetPasswordService";

	public static String GetUpdateInfoService = remoteUrl
			+ "GetUpdateInfoService";

	public static String AddStatisticsService = remoteUrl
			+ "AddStatisticsService";

	public static String AddReplyService = remoteUrl + "AddReplyService";

	public static String remotePublishUrl = "http://news.example/SXXCService/";

	/**
	 * GetNewsclassService and GetNewsListService come from remotePublishUrl, and GetNewsService
	 * from remoteUrl1. Both bases hold the same text as remoteUrl, so these values equal their
	 * upper-case counterparts.
	 */
	public static String GetNewsclassService = remotePublishUrl
			+ "GetNewsclassService";

	public static String GetNewsListService = remotePublishUrl
			+ "GetNewsListService";

	public static String remoteUrl1 = "http://news.example/SXXCService/";

	public static String GetNewsService = remoteUrl1 + "GetNewsService";

	public static String GetNotifynewsService = remoteUrl
			+ "GetNotifynewsService";

}
