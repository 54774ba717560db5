/*
 * Entry points for login and relogin, each taking an activity, a result callback and a channel.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 登录器
 */
public interface XMLoginer {
	void login(Activity context, XMLoginCallBack loginCallBack, String channel);

	void relogin(Activity context, XMLoginCallBack loginCallBack, String channel);
}
