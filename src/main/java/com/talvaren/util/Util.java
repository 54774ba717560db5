/*
 * Turns a Bundle of string parameters into a UTF-8 URL query string, parses such a string back out
 * of a URL, and shows a plain message box with one OK button.
 */
package com.talvaren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 工具类：URL参数编码/解析，提示框
 * 
 */
public class Util {

	private static final String ENCODING = "UTF-8";

	/**
	 * 把参数编码为URL查询串 key1=value1&key2=value2
	 */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the Bundle's key order, and '&' is written only between pairs, so an empty
		// Bundle yields an empty string.
		for (String key : parameters.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(key)).append('=').append(encode(parameters.getString(key)));
		}
		return sb.toString();
	}

	/**
	 * 解析URL中?后的查询串，返回解码后的参数
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		int start = url.indexOf('?');
		if (start < 0) {
			return params;
		}
		// Only the text after the first '?' is read; empty pieces, as from a trailing or doubled
		// '&', are skipped, and a repeated key keeps its last value.
		for (String pair : url.substring(start + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A piece without '=' becomes a key with an empty value, so "a?x=1&y" gives x as 1 and
			// y as empty.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.putString(decode(key), decode(value));
		}
		return params;
	}

	/**
	 * 弹出提示框（带确定按钮）
	 */
	public static void alert(Context context, String text) {
		new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
