/*
 * Fills a bean from a JSON object by reflection: every non-static field, including those declared
 * in subclasses, takes the value stored under its own name, converted by the field's declared
 * type. Beans are Serializable, so lists of them can be passed as Intent extras.
 */
package com.ixberix.sxlh.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有bean的基类，可序列化（bean列表作为Intent参数传递）
 */
public class BaseBean implements Serializable {

	/**
	 * 按字段名从json中取值赋给本bean的字段，json中没有或为null的字段保持不变
	 */
	public void setJsonObject(JSONObject json) {
		// Walks from the runtime class up to Object, so fields at every level of the hierarchy are
		// visited.
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// A missing key and an explicit JSON null both leave the field at its current
				// value.
				if (Modifier.isStatic(f.getModifiers()) || json.isNull(f.getName()))
					continue;
				try {
					f.setAccessible(true);
					// Any conversion or assignment exception is printed and skipped, so one bad
					// field does not stop the others.
					f.set(this, getValue(json, f.getName(), f.getType()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 按字段类型转换
	private static Object getValue(JSONObject json, String key, Class<?> type) throws JSONException {
		// Boxed and primitive types share a branch, so an Integer id and an int count are both
		// read with getInt.
		if (type == Integer.class || type == int.class)
			return json.getInt(key);
		if (type == Long.class || type == long.class)
			return json.getLong(key);
		if (type == Double.class || type == double.class)
			return json.getDouble(key);
		if (type == Boolean.class || type == boolean.class)
			return json.getBoolean(key);
		return json.getString(key);
	}
}
