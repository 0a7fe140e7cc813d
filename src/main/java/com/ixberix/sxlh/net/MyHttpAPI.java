/*
 * JSON client for one service URL. Callers POST a JSON body or send the same pairs as a GET query
 * string. Both paths share execute, which applies the current read timeout, sends the request
 * through the shared HttpClient, rejects any non-200 status and parses the UTF-8 body as a JSON
 * object.
 */
package com.ixberix.sxlh.net;

import com.ixberix.sxlh.common.HttpClientUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务接口，请求与返回都是json（utf-8）
 */
public class MyHttpAPI {

	/** 读取超时（秒），每次请求生效 */
	public static int timeout = 20;

	/**
	 * Fixed per instance; one instance can be reused for any number of requests to this URL.
	 */
	private String url;

	public MyHttpAPI(String url) {
		this.url = url;
	}

	/**
	 * POST json
	 */
	public JSONObject requestForJson(JSONObject params) throws IOException, JSONException {
		HttpPost post = new HttpPost(url);
		// The JSON text is sent as UTF-8 with a matching content type, so Chinese text reaches the
		// server unchanged.
		StringEntity entity = new StringEntity(params.toString(), "utf-8");
		entity.setContentType("application/json; charset=utf-8");
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * GET，参数拼在url后
	 */
	public JSONObject requestGet(JSONObject params) throws IOException, JSONException {
		StringBuilder sb = new StringBuilder(url);
		Iterator<String> keys = params.keys();
		// sep starts as '?' and becomes '&' after the first pair, so {a:1, b:2} becomes
		// url?a=1&b=2. An empty object leaves the URL unchanged. Keys and values are URL-encoded
		// as UTF-8, and a space becomes '+'.
		for (char sep = '?'; keys.hasNext(); sep = '&') {
			String key = keys.next();
			sb.append(sep).append(URLEncoder.encode(key, "utf-8")).append('=')
					.append(URLEncoder.encode(params.getString(key), "utf-8"));
		}
		return execute(new HttpGet(sb.toString()));
	}

	private JSONObject execute(HttpUriRequest request) throws IOException, JSONException {
		// The static timeout is read when each request is sent, so a change affects later
		// requests; the default of 20 gives a 20000 ms socket read timeout.
		HttpConnectionParams.setSoTimeout(request.getParams(), timeout * 1000);
		HttpResponse response = HttpClientUtils.getHttpClient().execute(request);
		// The body is read before the status check, so the entity is consumed on every response;
		// on a non-200 status it is discarded.
		String body = EntityUtils.toString(response.getEntity(), "utf-8");
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK)
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		// A 200 response whose body is not a JSON object throws JSONException.
		return new JSONObject(body);
	}
}
