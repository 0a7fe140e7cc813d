/*
 * Creates and hands out one shared Apache DefaultHttpClient. getHttpClient stores the
 * BaseApplication context and builds the client on its first successful call. That build combines
 * the pool and timeout params with a pooled thread-safe connection manager. When the network type
 * is not 0, it also routes requests through the preferred APN's proxy host, and getTarget exposes
 * the host recorded during that step.
 */
package com.ixberix.sxlh.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixberix.sxlh.base.BaseApplication;
import com.ixberix.sxlh.tools.NetTools;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtils {
	private HttpClientUtils() {
	}

	private static DefaultHttpClient client;
	private static final int WAIT_TIMEOUT = 1000;  // 等待超时
	private static final int CONNECT_TIMEOUT = 12000;  //连接超时
	private static final int READ_TIMEOUT = 20000;   //读取超时
	private static final int MAX_TOTAL_CONNECTIONS = 150;  // 最大连接数
	private static final int MAX_ROUTE_CONNECTIONS = 80;   // 每主机动态最大连接
	private static Context context;
	private static HttpHost target;

	/**
	 * Synchronized so that concurrent first callers create only one client. While BaseApplication
	 * has no instance it returns null, and a later call tries again.
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		// get singleton's context
		context = BaseApplication.getSelf();
		if (client != null) {
			return client;
		}
		if (context != null) {
			client = HttpClientUtils.createDefaultHttpClient(); // create new
																// httpclient
		}
		return client;
	}

	public static HttpHost getTarget() {
		return HttpClientUtils.target;
	}

	/**
	 * Uses the static context, so it depends on getHttpClient having stored one first.
	 */
	public static DefaultHttpClient createDefaultHttpClient() {
		HttpParams params = createHttpParams();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The thread-safe manager lets the single shared client serve several threads at once,
		// within the pool limits.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		DefaultHttpClient httpclient = new DefaultHttpClient(cm, params);

		if (NetTools.getNetWorkType(context) != 0) {
			final Uri PREFERRED_APN_URI = Uri
					.parse("content://telephony/carriers/preferapn");
			Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null);
			// Only the first row of the preferred-APN query is read; a missing, empty or blank
			// proxy value leaves the client without a proxy.
			if (c != null && c.moveToNext()) {
				String proxyStr = c.getString(c.getColumnIndex("proxy"));
				if (proxyStr != null && !"".equals(proxyStr.trim())) {
					target = new HttpHost("YOUR_TARGET_IP", 80, 
							"http");
					HttpHost proxy = new HttpHost(proxyStr, 80, "http");
					httpclient.getParams().setParameter("http.route.default-proxy", proxy);
				}
			}
			if (c != null) {
				c.close();
			}
		} else {
			// With network type 0, target is cleared, so getTarget returns null.
			target = null;
		}

		return httpclient;
	}

	/**
	 * 配置HttpClient工作参数
	 * 
	 * @return HttpParams
	 */
	private static final HttpParams createHttpParams() {
		// The client waits at most 1000 ms for a pooled connection, 12 s to connect and 20 s
		// between reads, with up to 150 connections in total and 80 per host. Stale checking is
		// off, and with redirects disabled a 3xx response reaches the caller as is.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		ConnManagerParams.setMaxTotalConnections(params,
				MAX_TOTAL_CONNECTIONS);
		ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
				MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		HttpConnectionParams.setConnectionTimeout(params,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpClientParams.setRedirecting(params, false);
		return params;
	}
}
