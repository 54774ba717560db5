/*
 * Reads the channel from the application's XM_CHANNEL meta-data, returns the package name, and
 * renders bytes as upper-case hex.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 工具类：渠道号、包名、十六进制编码
 */
public class XMUtils {
	/** AndroidManifest.xml 中 application 的 meta-data 名，其值为渠道号 */
	private static final String CHANNEL_KEY = "XM_CHANNEL";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 渠道号，未配置时为空串
	 */
	public static String getChannel(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Missing meta-data, a missing key or a failed lookup all give an empty string; a
			// non-string value, such as a number, is returned through toString.
			Object channel = meta == null ? null : meta.get(CHANNEL_KEY);
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("XM", "can not get application info", e);
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getBase16String(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops sign extension: byte -1 gives index 15 twice, so "FF",
			// and 0x0A gives "0A".
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
