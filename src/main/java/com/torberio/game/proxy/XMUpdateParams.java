/*
 * Carries the package name, channel, version name and version code for an update check; all are
 * set in the constructor, none has a setter, and the version code is a string.
 */
package com.torberio.game.proxy;

/**
 * 检查更新的参数
 */
public class XMUpdateParams {
	private String packageName;
	private String channel;
	private String versionName;
	private String versionCode;

	public XMUpdateParams(String packageName, String channel,
			String versionName, String versionCode) {
		this.packageName = packageName;
		this.channel = channel;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannel() {
		return channel;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}
}
