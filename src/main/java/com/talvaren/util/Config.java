/*
 * Lazily creates one process-wide Config through a synchronized getter and keeps the logged-in
 * user's UID, which is null until set.
 */
package com.talvaren.util;

/**
 * SDK配置(单例)：保存当前登录用户的UID
 * 
 */
public class Config {

	private static Config config;

	/**
	 * 当前登录用户的ID（未登录时为null）
	 */
	private String uid;

	private Config() {
	}

	public static synchronized Config getConfig() {
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}
}
