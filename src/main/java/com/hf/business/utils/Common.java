/*
 * Static helpers that read the app's version name, flatten a JSONObject into a string map, and
 * dump a Bundle as text.
 */
package com.hf.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 类说明 公共方法
 */
public class Common {

	/**
	 * 获取当前应用的版本号（versionName）
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to an empty string when the package can't be found.
			return "";
		}
	}

	/**
	 * JSONObject 转为 Map，每个值取其文字
	 */
	public static Map<String, String> jsonToHashMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns numbers and nested objects into their text form, so nested structure
			// ends up as strings.
			map.put(key, json.optString(key));
		}
		return map;
	}

	/**
	 * 打印Bundle中的所有数据
	 */
	public static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// A null bundle yields an empty string instead of throwing.
		if (bundle == null) {
			return sb.toString();
		}
		for (String key : bundle.keySet()) {
			sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
		}
		return sb.toString();
	}
}
