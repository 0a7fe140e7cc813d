/*
 * Base for server request tasks. onPreExecute and onPostExecute run on the UI thread around the
 * subclass's background work. They either hand off to a RequestServerListener or, without one,
 * report failures from a JSON result to the user.
 */
package com.ixberix.sxlh.base;

import android.content.Context;
import android.os.AsyncTask;

import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonResult;
import com.ixberix.sxlh.tools.ViewTools;

import org.json.JSONObject;

public abstract class BaseRequestAsyncTask extends AsyncTask<Object, Object, Object> {

    protected RequestServerListener requestServerListener;
    protected Context context;

    /**
     * Leaves the listener and context null, so results take the JSON path in onPostExecute.
     */
    public BaseRequestAsyncTask() {

    }

    public BaseRequestAsyncTask(Context context, RequestServerListener requestServerListener) {
        this.requestServerListener = requestServerListener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != requestServerListener) {
            requestServerListener.onRequestServerBegin();
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (null != requestServerListener) {
                requestServerListener.onRequestServerEnd(result);
            }else{
                // Without a listener the result must be a JSONObject with a "result" key. SUCCESS
                // shows nothing, MESSAGE shows its "message" field, and null or any other code
                // shows the network error text. Messages appear only while context is
                // CommonData.currentActivity; a wrong type or missing key is caught below and
                // printed.
                if (null == result || !((JSONObject) result).get("result").equals(CommonResult.SUCCESS)) {
                    if(null != result  && ((JSONObject) result).getString("result").equals(CommonResult.MESSAGE)){
                        if (context == CommonData.currentActivity) {
                            ViewTools.showMessage(CommonData.currentActivity, ((JSONObject) result).getString("message"));
                        }
                    }else{
                        if (context == CommonData.currentActivity) {
                            ViewTools.showMessage(CommonData.currentActivity, "网络错误");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RequestServerListener {
        void onRequestServerBegin();

        void onRequestServerEnd(Object result);

    }

}
