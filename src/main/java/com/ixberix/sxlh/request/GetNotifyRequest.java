package com.ixberix.sxlh.request;

import android.content.Context;

import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class GetNotifyRequest extends BaseRequestAsyncTask {
	
	
	private MyHttpAPI myHttpAPI=new MyHttpAPI(CommonRequestUrl.GetNotifyService);
	
	public GetNotifyRequest(Context context,RequestServerListener listener){
		super(context,listener);
	}

	/**
	 * Connection, unknown host, socket, protocol and timeout exceptions are returned as the result
	 * so the listener can adjust its next poll. Any other failure is only logged and yields null.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		JSONObject jsonObject=null;
		try {
			jsonObject=myHttpAPI.requestForJson((JSONObject) params[0]);
			return jsonObject;
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			return e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return e;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return e;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return e;
		} catch (SocketException e) {
			e.printStackTrace();
			return e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
