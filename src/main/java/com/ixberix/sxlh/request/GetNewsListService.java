/*
 * Runs the JSON in params[0] against the GetNewsListService endpoint, a separate constant from
 * GETNEWSLISTSERVICE, and returns the parsed reply.
 */
package com.ixberix.sxlh.request;

import android.content.Context;

import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;

import org.json.JSONObject;

public class GetNewsListService extends BaseRequestAsyncTask {
	
	private MyHttpAPI myHttpAPI=new MyHttpAPI(CommonRequestUrl.GetNewsListService);
	
	public GetNewsListService(Context context,RequestServerListener listener){
		super(context,listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject jsonObject=null;
		try {
			jsonObject=myHttpAPI.requestForJson((JSONObject) params[0]);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caught exception is returned in place of JSON, so callers tell
			// success from failure by the result's type.
			return e;
		}
	}

}
