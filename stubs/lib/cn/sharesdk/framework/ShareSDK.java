// A plain stand-in for the share service's SDK entry point, written for this project from its callers:
// it only keeps the context and the timeouts the app configures.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Context context;
	public static int connTimeout;
	public static int readTimeout;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void setConnTimeout(int timeout) {
		connTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}
}
