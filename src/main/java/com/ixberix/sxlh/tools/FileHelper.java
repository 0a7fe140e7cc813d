/*
 * Downloads a text file over HttpURLConnection in the given charset, either joined into one line
 * or with line breaks kept; any failure gives null.
 */
package com.ixberix.sxlh.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.stream.Collectors;

/**
 * 读取网络文本文件
 */
public class FileHelper {

	/**
	 * 文本去掉换行，失败返回null
	 */
	public static String getText(String url, String encoding) {
		// Lines are joined with no separator, so "a\nb" comes back as "ab".
		return read(url, encoding, "");
	}

	/**
	 * 保留换行的文本，失败返回null
	 */
	public static String getTextByline(String url, String encoding) {
		// Lines are joined with "\n", and a trailing line break is not kept.
		return read(url, encoding, "\n");
	}

	private static String read(String url, String encoding, String lineBreak) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
			String text = reader.lines().collect(Collectors.joining(lineBreak));
			reader.close();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return and exceptions.
			if (conn != null)
				conn.disconnect();
		}
	}
}
