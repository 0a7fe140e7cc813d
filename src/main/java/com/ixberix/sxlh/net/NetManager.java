/*
 * Sends a GET through the shared HttpClient and gives back the raw response stream, or null for
 * any non-200 status.
 */
package com.ixberix.sxlh.net;

import com.ixberix.sxlh.common.HttpClientUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 网络下载
 */
public class NetManager {

	/**
	 * GET请求，返回内容流，失败返回null
	 */
	public static InputStream handleGetRequest(String url) throws IOException {
		HttpResponse response = HttpClientUtils.getHttpClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// Consuming the unused entity releases the connection before returning null.
			EntityUtils.consume(response.getEntity());
			return null;
		}
		// The caller owns this stream and must close it to free the connection.
		return response.getEntity().getContent();
	}
}
