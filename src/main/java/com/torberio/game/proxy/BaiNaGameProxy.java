/*
 * Gives one lazily created proxy that passes login and relogin straight to its own XMLoginerImpl
 * and names BaiNaPayActivity as the pay screen.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 百纳游戏代理：在百纳门户登录，充值先打开支付界面 BaiNaPayActivity
 */
public class BaiNaGameProxy extends BaseGameProxy {
	private static BaiNaGameProxy instance;
	private final XMLoginerImpl loginer = new XMLoginerImpl();

	private BaiNaGameProxy() {
	}

	public static XinMeiGameProxy getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (BaiNaGameProxy.class) {
				if (instance == null) {
					instance = new BaiNaGameProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true whatever the loginer does; results are left to loginCallBack.
	 */
	@Override
	boolean doLogin(Activity context, XMLoginCallBack loginCallBack, String channel) {
		loginer.doLogin(context, loginCallBack, channel);
		return true;
	}

	@Override
	boolean doRelogin(Activity context, XMLoginCallBack loginCallBack, String channel) {
		loginer.doRelogin(context, loginCallBack, channel);
		return true;
	}

	@Override
	public Class<?> getPayActivityClass() {
		return BaiNaPayActivity.class;
	}
}
