/*
 * Game-side receiver of the logged-in user or a login failure message.
 */
package com.torberio.game.proxy;

/**
 * 登录结果回调，由游戏实现
 */
public interface XMLoginCallBack {
	void onSuccess(XMUser user);

	void onFail(String msg);
}
