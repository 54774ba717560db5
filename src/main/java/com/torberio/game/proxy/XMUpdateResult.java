/*
 * Immutable result of an update check, produced by XMUpdateChecker.getResult.
 */
package com.torberio.game.proxy;

/**
 * 检查更新的结果
 */
public class XMUpdateResult {
	//是否强制更新
	private boolean isForce;
	//是否有更新
	private boolean hasUpdate;
	//更新包的url
	private String updateUrl;
	//更新提示信息
	private String updateDesciption;

	public boolean isHasUpdate() {
		return hasUpdate;
	}
	public boolean isForce() {
		return isForce;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public String getUpdateDesciption() {
		return updateDesciption;
	}
	
	/**
	 * The URL and description may be null when the server left them out; see
	 * XMUpdateChecker.getResult.
	 */
	public XMUpdateResult(boolean hasUpdate, boolean isForce, String updateUrl, String updateDescription) {
		this.hasUpdate = hasUpdate;
		this.isForce = isForce;
		this.updateUrl = updateUrl;
		this.updateDesciption = updateDescription;
	}
}
