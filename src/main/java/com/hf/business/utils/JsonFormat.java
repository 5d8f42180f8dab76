/*
 * Pretty-prints JSON text for logs with four-space indentation, choosing object or array parsing
 * by the first non-blank character; null gives null, and unparsable text comes back exactly as
 * passed in, untrimmed.
 */
package com.hf.business.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 JSON格式化（缩进），用于日志输出
 */
public class JsonFormat {

	/**
	 * 不是JSON的文字原样返回
	 */
	public static String format(String json) {
		if (json == null) {
			return null;
		}
		String text = json.trim();
		try {
			if (text.startsWith("{")) {
				return new JSONObject(text).toString(4);
			}
			if (text.startsWith("[")) {
				return new JSONArray(text).toString(4);
			}
		} catch (JSONException e) {
			// 不是合法的JSON
		}
		return json;
	}
}
