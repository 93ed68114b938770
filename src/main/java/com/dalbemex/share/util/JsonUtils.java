/*
 * Lenient lookups on org.json objects: a missing key or a value that can't be converted yields
 * null (false for booleans) instead of an exception.
 */
package com.dalbemex.share.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Treats empty text and "null" in any case, e.g. "NULL", as absent.
	 */
	public static String getNonEmptyString(JSONObject json, String name) {
		String ret = null;
		if (json.has(name)) {
			try {
				String temp = json.getString(name);
				if (temp == null || "".equals(temp)
						|| "null".equalsIgnoreCase(temp)) {
					temp = null;
				}
				ret = temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static Long optLong(JSONObject json, String name) {
		Long ret = null;
		if (json.has(name)) {
			try {
				ret = json.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Unlike the others, a missing or bad value gives false, so absent and false look alike.
	 */
	public static boolean optBoolean(JSONObject json, String name) {
		boolean ret = false;
		if (json.has(name)) {
			try {
				ret = json.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * getInt coerces numeric strings, so "7" gives 7; non-numeric text prints the exception and
	 * returns null.
	 */
	public static Integer optInt(JSONObject json, String name) {
		Integer ret = null;
		if (json.has(name)) {
			try {
				ret = json.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static Double optDouble(JSONObject json, String name) {
		Double ret = null;
		if (json.has(name)) {
			try {
				ret = json.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
