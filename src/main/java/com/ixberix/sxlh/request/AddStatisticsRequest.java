/*
 * Fires a GET to the statistics service with the JSON in params[0] and ignores whatever comes
 * back.
 */
package com.ixberix.sxlh.request;

import android.content.Context;

import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.common.CommonRequestUrl;
import com.ixberix.sxlh.net.MyHttpAPI;

import org.json.JSONObject;

public class AddStatisticsRequest extends BaseRequestAsyncTask {
	
	
	private MyHttpAPI myHttpAPI=new MyHttpAPI(CommonRequestUrl.AddStatisticsService);
	
	public AddStatisticsRequest(Context context,RequestServerListener listener){
		super(context,listener);
	}
	
	
	/**
	 * Leaves context and listener to the base class's no-argument constructor.
	 */
	public AddStatisticsRequest(){
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			myHttpAPI.requestGet((JSONObject) params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The body is empty and does not call super, so the base class's completion handling never
	 * runs for this task and its null result goes nowhere.
	 */
	@Override
	protected void onPostExecute(Object result) {
		
	}

}
