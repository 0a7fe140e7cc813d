/*
 * Sends the JSON object in params[0] to the add-reply service in the background and gives back the
 * parsed JSON reply.
 */
package com.ixberix.sxlh.request;

import android.content.Context;

import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;

import org.json.JSONObject;

public class AddReplyRequest extends BaseRequestAsyncTask {
	
	
	private MyHttpAPI myHttpAPI=new MyHttpAPI(CommonRequestUrl.AddReplyService);
	
	public AddReplyRequest(Context context,RequestServerListener listener){
		super(context,listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject jsonObject=null;
		try {
			jsonObject=myHttpAPI.requestForJson((JSONObject) params[0]);
			return jsonObject;
		} catch (Exception e) {
			// Failures are only logged, and jsonObject is still null here, so the result is null
			// and not the exception.
			e.printStackTrace();
		}
		return jsonObject;
	}

}
