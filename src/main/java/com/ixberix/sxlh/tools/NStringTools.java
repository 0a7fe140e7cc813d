/*
 * String helpers: literal-separator split and null fallback.
 */
package com.ixberix.sxlh.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class NStringTools {

	/**
	 * 按分隔符（非正则）拆分，null或空串返回null
	 */
	public static List<String> nSplit(String s, String sep) {
		if (s == null || s.length() == 0)
			return null;
		// Pattern.quote treats sep literally, and limit -1 keeps trailing empty parts, so "a,,b,"
		// gives [a, "", b, ""]. The returned ArrayList can be modified.
		return new ArrayList<String>(Arrays.asList(s.split(Pattern.quote(sep), -1)));
	}

	public static String GetResultString(String s, String def) {
		return s != null ? s : def;
	}
}
