/*
 * Game-side receiver of a payment's result code or failure message.
 */
package com.torberio.game.proxy;

/**
 * 支付结果回调，由游戏实现
 */
public interface PayCallBack {
	void onSuccess(String resultCode);

	void onFail(String msg);
}
